package com.soltanor.bpht.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app as a user does: launcher start, then the screens each tap opens. Shared by the sign-in, help and registration tests. */
public final class AppFlow {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches SplashActivity as the launcher does and shows the HomeActivity it opens. */
    public static HomeActivity startApp() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashActivity.class.getName())).setup();
        return follow(HomeActivity.class);
    }

    /** Shows the next screen of that class the app started (skipping others, like the intro), as Android would. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent = next(type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The next started intent for that class. */
    public static Intent next(Class<?> type) {
        return next(type.getName(), null);
    }

    /** The next started intent for that class name, or with that action when the name is null. */
    public static Intent next(final String className, final String action) {
        final Intent[] found = new Intent[1];
        TestServer.idleUntil(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null) {
                boolean match = className != null ? i.getComponent() != null && className.equals(i.getComponent().getClassName())
                        : action.equals(i.getAction());
                if (match) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
