/*
 * Renders one patient ID as a query fragment; ID 7 becomes "&ID=7", as the lab results parameters
 * do.
 */
package com.soltanor.bpht.library.petware.patient;

import com.soltanor.bpht.library.SoltanorParams;

public class GetPatientParams implements SoltanorParams {

    private String patientId;

    public GetPatientParams(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public String asString() {
        return "&ID=" + patientId;
    }
}
