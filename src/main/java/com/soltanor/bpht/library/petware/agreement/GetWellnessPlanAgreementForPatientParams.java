/*
 * Supplies the ID query parameter appended after the API key. The patient id is concatenated as
 * given, so null becomes &ID=null.
 */
package com.soltanor.bpht.library.petware.agreement;

import com.soltanor.bpht.library.SoltanorParams;

public class GetWellnessPlanAgreementForPatientParams implements SoltanorParams {
    private String patientId;

    public GetWellnessPlanAgreementForPatientParams(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public String asString() {
        return "&ID=" + this.patientId;
    }
}
