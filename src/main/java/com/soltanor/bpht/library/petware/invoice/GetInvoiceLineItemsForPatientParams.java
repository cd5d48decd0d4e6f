/*
 * Holds a patient ID and an optional year and renders them as the query fragment for the patient
 * line-items request.
 */
package com.soltanor.bpht.library.petware.invoice;

import com.soltanor.bpht.library.SoltanorParams;

public class GetInvoiceLineItemsForPatientParams implements SoltanorParams {
    private String patientId;
    private Integer year;

    public GetInvoiceLineItemsForPatientParams(String patientId) {
        this.patientId = patientId;
    }

    public GetInvoiceLineItemsForPatientParams(String patientId, Integer year) {
        this.patientId = patientId;
        this.year = year;
    }

    @Override
    public String asString() {

        // The year key is appended only when year is non-null, so an object built with the
        // one-argument constructor yields just "&patientId=<id>".
        return "&patientId=" + patientId  + ((year != null) ? "&year=" + year : "");
    }
}
