package com.soltanor.bpht;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Response;
import com.soltanor.bpht.library.dotcom.authentication.SignInParams;
import com.soltanor.bpht.library.dotcom.authentication.SignInRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.UrlConstants;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import standin.StandInServer;

/** Starts the stand-in server on a free loopback port and points the app's dev URLs at it. */
public final class TestServer {

    public static StandInServer start() {
        StandInServer server = StandInServer.start();
        UrlConstants.IS_DOTCOM_DEV_ENV = true;
        UrlConstants.DOTCOM_DEV_URL = server.getBaseUrl();
        UrlConstants.IS_PETWARE_DEV_ENV = true;
        UrlConstants.PETWARE_DEV_URL = server.getBaseUrl();
        return server;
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
