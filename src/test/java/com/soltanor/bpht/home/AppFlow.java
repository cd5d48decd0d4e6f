package com.soltanor.bpht.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.splash.SplashActivity;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the home, widget and about tests share: the launcher start and following started screens. */
public final class AppFlow {

    /** Drops the database helper a previous test of this sandbox opened on its own application. */
    public static void freshDatabase() throws Exception {
        Field f = SoltanorDbHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Launches SplashActivity as the launcher does and returns it once it started HomeActivity. */
    public static ActivityController<SplashActivity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    /** Waits for the next screen started and checks it is the expected one. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        final Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> next[0] != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Launches the app and shows the HomeActivity the splash starts. */
    public static HomeActivity launchToHome() {
        launch();
        return Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup().get();
    }

    /** Builds and shows the screen the last step started. */
    public static <T extends Activity> T follow(Class<T> expected) {
        return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
    }
}
