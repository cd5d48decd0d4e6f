/*
 * Callback contract for the line-items-for-invoice fetch: either the decoded line-item list or the
 * Volley error.
 */
package com.soltanor.bpht.library.petware.invoice;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.model.InvoiceLineItem;

import java.util.List;

public interface GetInvoiceLineItemsForInvoiceListener {
    public void onResponse(List<InvoiceLineItem> invoiceLineItems);
    public void onError(VolleyError error);
}
