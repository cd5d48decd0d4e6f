/*
 * Holds the token and client ID for the client lookup; asString gives the ID query fragment, e.g.
 * "&ID=42" for client "42".
 */
package com.soltanor.bpht.library.petware.client;

import com.soltanor.bpht.library.SoltanorTokenParams;

/** Params object
 */
public class GetClientParams implements SoltanorTokenParams {
    public String token;
    public String clientID;

    public GetClientParams(String token, String clientID) {
        this.token = token;
        this.clientID = clientID;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String asString() {
        return "&ID=" + clientID;
    }
}
