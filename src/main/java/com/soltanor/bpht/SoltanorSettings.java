/*
 * Global flags; VOLLEY_DEBUG is read once in SoltanorApplication.onCreate to set Volley logging.
 */
package com.soltanor.bpht;

public class SoltanorSettings {
    /* General Settings */
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static boolean ALLOW_LANDSCAPE_ORIENTATION = false;
    public static boolean VOLLEY_DEBUG = false;
}
