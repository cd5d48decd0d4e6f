/*
 * Process-wide mutable defaults: a forceUpdate flag that starts false plus update title, message
 * and button labels, changeable by any caller.
 */
package com.soltanor.bpht.library.dotcom.appsettings;

public class AppSettingsRequests {
    public static boolean forceUpdate = false;
    public static String updateTitle = "Please Update Now";
    public static String updateMessaging = "You must update this app in order to continue using it.";
    public static String updateNegativeButton = "Go Back";
    public static String updatePositiveButton = "Update";
}
