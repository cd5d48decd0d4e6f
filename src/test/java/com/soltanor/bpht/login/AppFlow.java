package com.soltanor.bpht.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app as a user does: launcher start, then the screens each tap opens. Shared by the sign-in, help and registration tests. */
public final class AppFlow {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches SplashActivity as the launcher does and shows the HomeActivity it opens. */
    public static HomeActivity startApp() {
        shown.add(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashActivity.class.getName())).setup());
        return follow(HomeActivity.class);
    }

    /** Shows the next screen of that class the app started (skipping others, like the intro), as Android would. */
    public static <T extends Activity> T follow(Class<T> type) {
        return show(type, next(type));
    }

    /** Shows that screen for that intent; finishAll() closes it. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        idle();
        return controller.get();
    }

    private static final List<ActivityController<?>> shown = new ArrayList<>();

    /** Closes every screen shown, last first, as leaving the app does (the registration steps are kept in statics). */
    public static void finishAll() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            ActivityController<?> c = shown.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        shown.clear();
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

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("SoltanorSettings", 0);
    }

    /** Home → Login button → LoginActivity. */
    public static LoginActivity openLogin() {
        HomeActivity home = startApp();
        click(home, R.id.btn_login);
        return follow(LoginActivity.class);
    }

    public static void signIn(LoginActivity login, String username, String password) {
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        click(login, R.id.layout_btn_login);
    }
}
