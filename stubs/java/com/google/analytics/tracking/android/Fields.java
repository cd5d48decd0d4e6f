/*
 * Stand-in for Google Analytics v3's com.google.analytics.tracking.android.Fields, which no
 * registry serves: the parameter names of a hit. The app calls customDimension(int); the
 * constants are the names MapBuilder fills in.
 */
package com.google.analytics.tracking.android;

public class Fields {

    public static final String HIT_TYPE = "&t";
    public static final String SCREEN_NAME = "&cd";
    public static final String EVENT_CATEGORY = "&ec";
    public static final String EVENT_ACTION = "&ea";
    public static final String EVENT_LABEL = "&el";
    public static final String EVENT_VALUE = "&ev";

    /** The parameter name of custom dimension {@code index}, e.g. 2 gives "&cd2". */
    public static String customDimension(int index) {
        return "&cd" + index;
    }
}
