package com.soltanor.bpht.library.utils;

/**
 * The constants used for the Authenticator service
 */
public class AuthConstants {
    /**
     * The Authenticator service constants
     */
    public static final String LOGIN_ACTION = "com.rfi.soltanor.action.LOGIN";
    /**
     * Intent action strings must match exactly wherever they are sent or registered. Changing one
     * affects every matching receiver.
     */
    public static final String LOGOUT_ACTION = "com.rfi.soltanor.action.LOGOUT";
}
