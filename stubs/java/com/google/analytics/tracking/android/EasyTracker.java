/*
 * Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker, which no
 * registry serves: the one Tracker of an application. The app calls getInstance(Context); the
 * hits it is sent are kept by Tracker (getHits()).
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker sInstance;

    private final Context context;

    private EasyTracker(Context context) {
        this.context = context;
    }

    /** One tracker per application: a new application (e.g. each Robolectric test) gets a new one. */
    public static synchronized EasyTracker getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (app == null) {
            app = ctx;
        }
        if (sInstance == null || sInstance.context != app) {
            sInstance = new EasyTracker(app);
        }
        return sInstance;
    }
}
