package com.soltanor.bpht.library.petware.invoice;

import com.soltanor.bpht.library.SoltanorParams;

/**
 * {@link com.android.volley.Request} parameters container for {@link GetInvoicesForPatientRequest}.
 */
public class GetInvoicesForPatientParams implements SoltanorParams {
    private String patientId;

    /**
     * @param patientId ID of patient to fetch invoices of.
     */
    public GetInvoicesForPatientParams(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientId() { return patientId; }

    @Override
    public String asString() {
        // The key is spelled patientID here, while the other patient params send patientId; "7"
        // gives "&patientID=7".
        return "&patientID=" + patientId;
    }
}
