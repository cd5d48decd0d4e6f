/*
 * Holds one user name and renders it as a query string, percent-encoded through Uri.encode, so "a
 * b" becomes "?userName=a%20b".
 */
package com.soltanor.bpht.library.dotcom.authentication;

import android.net.Uri;

import com.soltanor.bpht.library.SoltanorParams;

public class ForgotPasswordParams implements SoltanorParams {
    private String userName;

    public ForgotPasswordParams(String userName){
        this.userName = userName;
    }

    @Override
    public String asString() {
        return "?userName=" + Uri.encode(userName);
    }
}
