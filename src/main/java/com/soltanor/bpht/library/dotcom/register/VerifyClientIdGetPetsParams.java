/*
 * Wraps one client ID and renders it as a query string for the pet lookup.
 */
package com.soltanor.bpht.library.dotcom.register;

import com.soltanor.bpht.library.SoltanorParams;

public class VerifyClientIdGetPetsParams implements SoltanorParams {

    private String clientID;

    public VerifyClientIdGetPetsParams(String clientID) {
        this.clientID = clientID;
    }

    @Override
    public String asString() {
        // Begins with '?', so it forms the whole query; for example, "A1" gives "?clientId=A1".
        return "?clientId=" + clientID;
    }
}
