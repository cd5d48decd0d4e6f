package com.soltanor.bpht;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.authentication.SignInParams;
import com.soltanor.bpht.library.dotcom.authentication.SignInRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.UrlConstants;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Starts the stand-in server on a free loopback port and points the app's dev URLs at it. */
public final class TestServer {

    public static StandInServer start() {
        freshApp();
        StandInServer server = StandInServer.start();
        UrlConstants.IS_DOTCOM_DEV_ENV = true;
        UrlConstants.DOTCOM_DEV_URL = server.getBaseUrl();
        UrlConstants.IS_PETWARE_DEV_ENV = true;
        UrlConstants.PETWARE_DEV_URL = server.getBaseUrl();
        return server;
    }

    /**
     * Leaves nothing of a previous test of this sandbox behind: the database helper it opened on
     * its own application, and the AsyncTask queue its widget refresh may still block (that task
     * waits for Volley replies the previous test's main looper no longer delivers).
     */
    private static void freshApp() {
        try {
            Field f = SoltanorDbHelper.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
            Constructor<?> serial = Class.forName("android.os.AsyncTask$SerialExecutor").getDeclaredConstructor();
            serial.setAccessible(true);
            Method setDefault = AsyncTask.class.getDeclaredMethod("setDefaultExecutor", Executor.class);
            setDefault.invoke(null, serial.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs jsmith in through SignInRequest and stores the reply as LoginBaseCard does, "keep me signed in" on. */
    public static void signIn(final Context context) {
        final AtomicBoolean done = new AtomicBoolean();
        SoltanorApplication.getRequestQueue().add(SignInRequest.create(new SignInParams("jsmith", "password1"),
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        done.set(CredentialUtils.storeClientCredentials(context, response, "jsmith", "password1", true));
                    }
                }, null, "test"));
        idleUntil(done::get);
    }

    /**
     * Idles until no request of the app is in flight
     * and the default (serial) AsyncTask executor, where waiting groupings run, has drained. So no wait is
     * left behind a cancel or past the end of a test, where its callbacks would never come.
     */
    public static void settle() {
        final AtomicBoolean drained = new AtomicBoolean();
        idleUntil(() -> inFlight(r -> true) == 0);
        AsyncTask.execute(() -> drained.set(true));
        idleUntil(() -> drained.get() && inFlight(r -> true) == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many of the app's requests that the filter picks are in flight (the filter only counts them, it cancels none). */
    public static int inFlight(RequestQueue.RequestFilter which) {
        final int[] count = new int[1];
        SoltanorApplication.getRequestQueue().cancelAll(r -> which.apply(r) && count[0]++ < 0);
        return count[0];
    }

    /** The hospitals' day, some days from today: the stand-in resolves its data's dates ("@-30") at -0700. */
    public static LocalDate hospitalDay(int days) {
        return LocalDate.now(ZoneOffset.ofHours(-7)).plusDays(days);
    }

    /** The texts of the visible TextViews under that view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits for the next intent the app started for a screen of that class (skipping others) and returns it. */
    public static Intent started(final Class<?> cls) {
        final Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper (where Volley delivers) until done, for 20 s at most. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
