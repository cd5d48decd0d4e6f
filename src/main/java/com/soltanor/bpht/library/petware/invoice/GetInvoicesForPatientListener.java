/*
 * Callback contract for the invoices-for-patient fetch: one method receives the decoded invoice
 * list, the other the Volley error from the request.
 */
package com.soltanor.bpht.library.petware.invoice;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.model.Invoice;

import java.util.List;

/**
 * {@link com.android.volley.Response} listener interface for {@link GetInvoicesForPatientRequest}.
 */
public interface GetInvoicesForPatientListener {
    public void onInvoicesForPatientResponse(List<Invoice> invoices);
    public void onInvoicesForPatientError(VolleyError error);
}
