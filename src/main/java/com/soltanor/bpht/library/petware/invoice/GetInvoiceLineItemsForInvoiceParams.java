/*
 * Holds an invoice ID and renders it as "&invoiceID=<id>". The key uses a capitalised ID, unlike
 * the patientId keys used by the patient requests.
 */
package com.soltanor.bpht.library.petware.invoice;

import com.soltanor.bpht.library.SoltanorParams;

public class GetInvoiceLineItemsForInvoiceParams implements SoltanorParams {
    private String invoiceId;

    public GetInvoiceLineItemsForInvoiceParams(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    @Override
    public String asString() {

        return "&invoiceID=" + invoiceId;
    }
}
