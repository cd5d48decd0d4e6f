/*
 * Stand-in for Crashlytics' pre-Fabric SDK (com.crashlytics.android.Crashlytics), which no
 * registry serves. The app calls only start(Context); this records that it was started, for
 * which application, and reports nothing anywhere.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    private static Context sStartedFor;

    public static synchronized void start(Context context) {
        Context app = context.getApplicationContext();
        sStartedFor = app != null ? app : context;
    }

    /** True once start(Context) has been called for this context's application. */
    public static synchronized boolean isStarted(Context context) {
        Context app = context.getApplicationContext();
        return sStartedFor != null && sStartedFor == (app != null ? app : context);
    }
}
