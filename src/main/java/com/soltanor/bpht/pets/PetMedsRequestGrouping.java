/*
 * Builds the pet medications result by fetching a patient's invoice line items, keeping those with
 * status code 50 and grouping them into lists keyed by HospitalDateDoc (hospital, order time,
 * doctor name). A hospital found in the local database is used at once. For any other, a hospital
 * request is sent and a false flag is added to requestsCompleteMap. A background task waits on
 * those flags and then hands the grouped map to the listener on the main thread. cancel() drops
 * the tagged requests, releases the wait and stops that task.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.model.HospitalDateDoc;
import com.soltanor.bpht.library.model.InvoiceLineItem;
import com.soltanor.bpht.library.petware.hospital.GetHospitalListener;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.library.petware.hospital.GetHospitalResponse;
import com.soltanor.bpht.library.petware.invoice.GetInvoiceLineItemsForPatientListener;
import com.soltanor.bpht.library.petware.invoice.GetInvoiceLineItemsForPatientParams;
import com.soltanor.bpht.library.petware.invoice.GetInvoiceLineItemsForPatientRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.UrlConstants;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.request.RequestGrouping;
import com.soltanor.bpht.request.RequestGroupingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PetMedsRequestGrouping extends RequestGrouping<Map<HospitalDateDoc, List<InvoiceLineItem>>> {

    private static final org.joda.time.format.DateTimeFormatter dtf = org.joda.time.format.DateTimeFormat.forPattern("MMM dd, yyyy");

    /**
     * Patient whose invoice line items are requested; set once in the constructor.
     */
    private String patientId;
    /**
     * Background task started only when at least one line item came back; null until then, which
     * cancel() checks.
     */
    private AsyncTask<Void, Void, Void> waiter;
    // Holds one entry per hospital lookup. It is false until that lookup answers
    // or fails, and the waiter blocks on it. cancel() hands it to VolleyUtil.cancelWait.
    private final Map<Object, Boolean> requestsCompleteMap = new ConcurrentHashMap<>();

    public PetMedsRequestGrouping(String patientId, Context context, RequestGroupingListener<Map<HospitalDateDoc, List<InvoiceLineItem>>> listener) {
        super(context, listener);
        this.patientId = patientId;
    }

    @Override
    public void execute() {

        // The invoice request carries TAG so that cancel() can drop it through the request queue.
        SoltanorApplication.sendRequest(context, new GetInvoiceLineItemsForPatientRequest(SoltanorDbHelper.getInstance(context).getAppSettings(),
                                                                                          new GetInvoiceLineItemsForPatientParams(patientId), new GetInvoiceLineItemsForPatientListener() {

            @Override
            public void onResponse(List<InvoiceLineItem> invoiceLineItems) {

                // A null or empty list is answered at once with an empty map, and no waiter is
                // started.
                if (invoiceLineItems == null || invoiceLineItems.size() == 0) {
                    Map<HospitalDateDoc, List<InvoiceLineItem>> lineItemsByHDD = new ConcurrentHashMap<>();
                    listener.onResponse(lineItemsByHDD);
                } else {

                    // Shared by this loop and by the hospital callbacks, which insert into it
                    // later.
                    final Map<HospitalDateDoc, List<InvoiceLineItem>> lineItemsByHDD = new ConcurrentHashMap<>();
                    //iterate through invoiceLineItems
                    for (InvoiceLineItem lineItem : invoiceLineItems) {

                        // Each line item is routed by its hospital. A cached hospital gives the
                        // key right away, while an unknown one costs its own hospital request,
                        // even when several items share a hospital ID.
                        Hospital h = SoltanorDbHelper.getInstance(context).getHospital(lineItem.getHospitalID());
                        if (h != null) {
                            HospitalDateDoc hdd = new HospitalDateDoc(h, lineItem.getOrderTime(), lineItem.getDoctorName());
                            insertHddInvoiceLineItem(lineItemsByHDD, hdd, lineItem);
                        } else {
                            SoltanorApplication.sendRequest(context, getHospitalRequest(lineItem, requestsCompleteMap, lineItemsByHDD));
                        }

                    }

                    // Started after the loop, so every flag for this response has already been
                    // added. If no item needed a lookup, there are no new false flags to wait for.
                    waiter = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Blocks on the flags off the main thread, so the UI is not held while
                            // hospital lookups run.
                            VolleyUtil.awaitRequestsCompletion(requestsCompleteMap);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // onPostExecute runs on the main thread, so the listener gets the
                            // grouped map there.
                            listener.onResponse(lineItemsByHDD);
                        }
                    }.execute();

                }
            }

            @Override
            public void onError(VolleyError error) {
                // The parsed message only gates the empty-body check below; any other error goes
                // straight to the listener.
                String volleyErrorMsg = VolleyUtil.parseErrorMessages(error);
                if(!StringUtils.isBlank(volleyErrorMsg) && error != null && error.getCause() != null && error.getCause().toString().contains("End of input at character 0")) {
                    // An empty response body fails to parse; treat it as an empty list.
                    this.onResponse(new ArrayList<InvoiceLineItem>());
                } else {
                    listener.onError(error);
                }
            }
        }, CredentialUtils.getToken(context),
                TAG));
    }

    /**
     * Builds the lookup for one line item's hospital but does not send it. Its completion flag is
     * registered before this returns, so the flag exists before the waiter starts.
     */
    private Request getHospitalRequest(final InvoiceLineItem lineItem, Map<Object, Boolean> requestsCompleteMap,
            Map<HospitalDateDoc, List<InvoiceLineItem>> lineItemsByHDD) {

        // Hospital detail request
        GetHospitalParams hospitalParams = new GetHospitalParams(lineItem.getHospitalID());
        // A fresh Object is a unique identity key, so two items with the same hospital ID still
        // get separate flags.
        final Object hospitalKey = new Object();
        requestsCompleteMap.put(hospitalKey, false);

        final Map<HospitalDateDoc, List<InvoiceLineItem>> finalLineItemsByHDD = lineItemsByHDD;
        return new GetHospitalRequest(SoltanorDbHelper.getInstance(context).getAppSettings(),
                                      hospitalParams, new GetHospitalListener() {
            @Override
            public void onGetHospitalResponse(GetHospitalResponse response) {

                // The flag is set first in both callbacks, so a failed lookup also counts as
                // finished.
                requestsCompleteMap.put(hospitalKey, true);

                // The fetched hospital takes the place of the missing cached one in the grouping
                // key.
                HospitalDateDoc hdd = new HospitalDateDoc(response.getHospital(), lineItem.getOrderTime(), lineItem.getDoctorName());
                insertHddInvoiceLineItem(finalLineItemsByHDD, hdd, lineItem);
            }

            @Override
            public void onGetHospitalErrorResponse(VolleyError error) {

                requestsCompleteMap.put(hospitalKey, true);

                VolleyUtil.parseErrorMessages(error);
                // Outside the dev environment, a failed lookup leaves this line item out of the
                // result.
                if (UrlConstants.IS_PETWARE_DEV_ENV) {
                    // --------
                    // We will fake a hospital if need be for simplifying testing.
                    // A call to onGetHospitalResponse will resume the usual flow.
                    // --------

                    Hospital h = new Hospital();
                    h.setName("Soltanor");
                    h.setHospitalID(1);
                    GetHospitalResponse response = new GetHospitalResponse();
                    response.setHospital(h);

                    onGetHospitalResponse(response);
                }
            }
        }, CredentialUtils.getToken(context), TAG);
    }

    /**
     * Synchronized so the get-then-put on a missing key cannot create two lists for one
     * HospitalDateDoc when calls overlap. Items whose status code is not 50 are ignored, and items
     * with equal keys share one list in arrival order.
     */
    private synchronized void insertHddInvoiceLineItem(Map<HospitalDateDoc, List<InvoiceLineItem>> lineItemsByHDD, HospitalDateDoc hdd, InvoiceLineItem lineItem) {
        List<InvoiceLineItem> invoiceLineItems;
        if (lineItem.getStatusCode() == 50) {
            if ((invoiceLineItems = lineItemsByHDD.get(hdd)) == null) {
                invoiceLineItems = new ArrayList<>();
                lineItemsByHDD.put(hdd, invoiceLineItems);
            }

            invoiceLineItems.add(lineItem);
        }
    }

    @Override
    public void cancel() {
        // Drops every queued request tagged TAG, including the hospital lookups.
        SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
        // The dropped requests never mark their flags, so the wait is ended here.
        VolleyUtil.cancelWait(requestsCompleteMap);
        // The waiter is null until a non-empty response arrives, and a finished task needs no
        // cancelling.
        if (waiter != null && !waiter.isCancelled() && !waiter.getStatus().equals(AsyncTask.Status.FINISHED)) {
            waiter.cancel(true);
        }
    }
}
