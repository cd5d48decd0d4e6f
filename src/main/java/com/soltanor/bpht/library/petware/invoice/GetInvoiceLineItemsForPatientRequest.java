/*
 * Builds a Volley array request for a patient's invoice line items from the PetWare service,
 * optionally narrowed by year through the params. The URL combines the base PetWare URL, the
 * configured path or a fallback when that setting is null, and the params fragment. Gson decodes
 * the JSON array reply into InvoiceLineItem objects and hands them to the listener, and Volley
 * errors are passed through unchanged to onError.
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

public class GetInvoiceLineItemsForPatientRequest extends PetWareArrayRequest {
    public GetInvoiceLineItemsForPatientRequest(AppSettings as, GetInvoiceLineItemsForPatientParams params,
                                                 final GetInvoiceLineItemsForPatientListener listener, String petwareToken, String volleyTag) {
        // The fallback path is used only when the setting returns null, and the getter is called
        // twice to test it and then read it.
        super(PetWareUtil.buildTargetUrl(as.getServiceEndpoints().getBasePetWareUrl(),
                as.getServiceEndpoints().getGetInvoiceLineItemsForPatient() != null ? as.getServiceEndpoints().getGetInvoiceLineItemsForPatient() : "/Invoice/InvoiceLineItems",
                params),
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Decoding uses the array's string form, with a TypeToken carrying the
                        // ArrayList<InvoiceLineItem> element type.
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
