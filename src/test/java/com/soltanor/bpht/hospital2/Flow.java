package com.soltanor.bpht.hospital2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.splash.SplashActivity;

import java.time.Duration;
import java.time.LocalDate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The app's start as a user meets it and the steps a user takes (shared by the hospital and appointment tests). */
public final class Flow {

    /** Google's geocoding host is reached through the JVM's http proxy settings, pointed at the stand-in server. */
    public static void proxyTo(StandInServer server) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Launches SplashActivity as the launcher does and builds the HomeActivity it starts. */
    public static HomeActivity home() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return open(HomeActivity.class);
    }


    /** Builds (created, started, resumed, visible) the activity of that class the app started last. */
    public static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, TestServer.started(cls)).setup().get();
        idle();
        return activity;
    }

    /** Lets queued work (Volley replies, background tasks) finish for about half a second. */
    public static void idle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types into the search field and presses the keyboard's search key. */
    public static void search(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the date field and picks that day in the date picker. */
    public static void pickDate(Activity a, int field, LocalDate day) {
        click(a, field);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the time field and picks that time in the time picker. */
    public static void pickTime(Activity a, int field, int hour, int minute) {
        click(a, field);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The message of the alert dialog showing now (null if none), which the user then closes with its OK button. */
    public static String alertOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof AlertDialog) || !d.isShowing()) {
            return null;
        }
        String message = shadowOf((AlertDialog) d).getMessage().toString();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /** True when the app started an activity of that class since the last look. */
    public static boolean startedAny(Class<?> cls) {
        boolean found = false;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            found |= i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }
}
