/*
 * Static helpers that send events, screen views and custom dimensions through the Google Analytics
 * EasyTracker for the given context. Each call does nothing when no tracker is returned, and
 * sendEvent also skips a null event.
 */
package com.soltanor.bpht.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class AnalyticsUtil {
    
    public static void sendEvent(Context context, AnalyticsEvent event){
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        if (easyTracker != null && event != null) {
            // The event value is passed as null, so only the category, action and label are
            // reported.
            easyTracker.send(MapBuilder.createEvent(
                    event.getCategory(), event.getAction(),
                    event.getLabel(), null).build());
        }
    }
    
    public static void sendScreen(Context context, String name) {
        Tracker easyTracker = EasyTracker.getInstance(context);
        if(easyTracker != null) {
            // Setting "&cd" on the tracker itself makes the screen name persist for later hits
            // from this tracker, not just this app view.
            easyTracker.set("&cd", name);
            easyTracker.send(MapBuilder.createAppView().build());
        }
    }
    
    public static void sendDimension(Context context, int dimension, String value) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        if(easyTracker != null) {
            // The dimension is attached to this one app-view hit only, not to the tracker; for
            // example, dimension 2 with value "x" sends cd2=x with just this hit.
            easyTracker.send(MapBuilder.createAppView()
                    .set(Fields.customDimension(dimension), value)
                    .build());
        }
    }
}
