package com.soltanor.bpht.library.dotcom.authentication;

/**
 * Defines the required properties in order to sign out from the
 * DotCom APIs.
 */
public class SignOutParams {
    /**
     * Holds only the token; nothing here checks it for null or empty.
     */
    private String token;

    public SignOutParams(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
