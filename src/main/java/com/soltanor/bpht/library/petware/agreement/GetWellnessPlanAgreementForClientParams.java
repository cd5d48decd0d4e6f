/*
 * Supplies the ClientID query parameter appended after the API key. The id is concatenated as
 * given, so a null id yields &ClientID=null.
 */
package com.soltanor.bpht.library.petware.agreement;

import com.soltanor.bpht.library.SoltanorParams;

public class GetWellnessPlanAgreementForClientParams implements SoltanorParams {
    private String clientID;

    public GetWellnessPlanAgreementForClientParams(String clientId) {
        this.clientID = clientId;
    }

    @Override
    public String asString() {
        return "&ClientID=" + this.clientID;
    }
}
