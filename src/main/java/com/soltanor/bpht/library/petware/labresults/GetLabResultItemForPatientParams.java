/*
 * Holds one patient ID and renders it as a query fragment, so ID 42 becomes "&ID=42"; a null ID
 * yields "&ID=null".
 */
package com.soltanor.bpht.library.petware.labresults;

import com.soltanor.bpht.library.SoltanorParams;

import java.io.Serializable;

public class GetLabResultItemForPatientParams implements SoltanorParams, Serializable {

    private String patientId;

    public GetLabResultItemForPatientParams(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public String asString() {
        return "&ID=" + patientId;
    }
}
