/*
 * Carries the auth token and client ID for the patients-for-client lookup. Only the client ID goes
 * into the query fragment, e.g. "&clientID=9"; the token is exposed through getToken.
 */
package com.soltanor.bpht.library.petware.patient;

import com.soltanor.bpht.library.SoltanorTokenParams;

public class GetPatientsForClientParams implements SoltanorTokenParams {

    public String token;
    public String clientID;

    public GetPatientsForClientParams(String token, String clientID) {
        this.token = token;
        this.clientID = clientID;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public String asString() {
        return "&clientID=" + clientID;
    }
}
