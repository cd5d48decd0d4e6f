package com.soltanor.bpht;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soltanor.bpht.library.utils.UrlConstants;

import java.util.function.BooleanSupplier;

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
