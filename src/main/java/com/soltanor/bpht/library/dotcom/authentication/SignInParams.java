package com.soltanor.bpht.library.dotcom.authentication;

/**
 * The credentials a SignInRequest sends in its BasicEncrypt header.
 */
public class SignInParams {
    private String username;
    private String password;

    public SignInParams(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
