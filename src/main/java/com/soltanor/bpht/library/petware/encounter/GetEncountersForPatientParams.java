/*
 * Holds a patient ID and renders it as the query fragment that the encounter request adds to its
 * endpoint URL.
 */
package com.soltanor.bpht.library.petware.encounter;

import com.soltanor.bpht.library.SoltanorParams;

public class GetEncountersForPatientParams implements SoltanorParams {
    private String patientId;

    public GetEncountersForPatientParams(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public String asString() {
        // A null ID is concatenated as the text "null", giving "&patientId=null".
        return "&patientId=" + patientId;
    }
}
