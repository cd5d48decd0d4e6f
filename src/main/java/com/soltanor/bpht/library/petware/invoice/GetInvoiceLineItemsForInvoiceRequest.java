/*
 * Builds a Volley array request for the line items of one invoice from the PetWare service. The
 * URL combines the base PetWare URL, the configured line-item path or a fallback when that setting
 * is null, and the params. Gson decodes the JSON array reply into InvoiceLineItem objects, which
 * go to the listener's onResponse, and errors are forwarded unchanged to onError.
 */
package com.soltanor.bpht.library.petware.invoice;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.InvoiceLineItem;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetInvoiceLineItemsForInvoiceRequest extends PetWareArrayRequest {
    /**
     * Unlike the sibling requests, this constructor takes the listener before the params, so
     * callers must pass them in that order.
     */
    public GetInvoiceLineItemsForInvoiceRequest(AppSettings as, final GetInvoiceLineItemsForInvoiceListener listener,
                                                GetInvoiceLineItemsForInvoiceParams params, String petwareToken, String volleyTag) {
        super(PetWareUtil.buildTargetUrl(as.getServiceEndpoints().getBasePetWareUrl(),
                as.getServiceEndpoints().getGetInvoiceLineItemsForInvoice() != null ? as.getServiceEndpoints().getGetInvoiceLineItemsForInvoice() : "/Invoice/Lineitem",
                params),
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A new Gson is created for each reply, and the TypeToken keeps the
                        // InvoiceLineItem element type for decoding.
                        List<InvoiceLineItem> invoiceLineItems = GsonFactory.createGson().fromJson(response.toString(), new TypeToken<ArrayList<InvoiceLineItem>>() {
                        }.getType());
                        listener.onResponse(invoiceLineItems);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, petwareToken, volleyTag);
    }
}
