/*
 * Renders one patient ID as a query fragment under the key patientID rather than ID, so ID 42
 * becomes "&patientID=42".
 */
package com.soltanor.bpht.library.petware.preventativecare;

import com.soltanor.bpht.library.SoltanorParams;

public class GetPreventiveCareProvidedForPatientParams implements SoltanorParams {

    private String patientId;

    public GetPreventiveCareProvidedForPatientParams(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public String asString() {
        return "&patientID=" + patientId;
    }
}
