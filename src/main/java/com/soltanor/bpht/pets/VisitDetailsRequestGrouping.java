/*
 * Loads the visits for one patient and delivers them as a map from HospitalDateDoc to the line
 * items grouped under it. execute sends an invoices request, and an empty result is reported at
 * once as an empty map. Otherwise a background task takes each invoice's hospital from the local
 * database or, failing that, from a hospital request, and adds the invoice's matching line items
 * to a shared map under a lock. It then waits for its hospital requests and posts the map to the
 * listener on the main thread. Failures go to listener.onError, except an error whose cause shows
 * an empty body, which counts as no invoices.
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
import com.soltanor.bpht.library.model.Invoice;
import com.soltanor.bpht.library.model.InvoiceLineItem;
import com.soltanor.bpht.library.petware.hospital.GetHospitalListener;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.library.petware.hospital.GetHospitalResponse;
import com.soltanor.bpht.library.petware.invoice.GetInvoicesForPatientListener;
import com.soltanor.bpht.library.petware.invoice.GetInvoicesForPatientParams;
import com.soltanor.bpht.library.petware.invoice.GetInvoicesForPatientRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.request.RequestGrouping;
import com.soltanor.bpht.request.RequestGroupingListener;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VisitDetailsRequestGrouping extends RequestGrouping<Map<HospitalDateDoc, List<VisitWrapper>>> implements GetInvoicesForPatientListener {

    /**
     * Set only when invoices arrive non-empty; cancel uses it to stop the background task.
     */
    private AsyncTask<Void, Void, Map<HospitalDateDoc, List<VisitWrapper>>> waiter;
    /**
     * Serializes addHospitalInvoiceLineItems, which runs on the task's thread and in hospital
     * response callbacks; its containsKey, get and put steps and the ArrayList appends are not
     * atomic even in a ConcurrentHashMap. Only the write half of the lock is kept, so it acts as
     * one exclusive lock.
     */
    private ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
    private String patientId;

    public VisitDetailsRequestGrouping(String patientId, Context context, RequestGroupingListener<Map<HospitalDateDoc, List<VisitWrapper>>> listener) {
        super(context, listener);
        this.patientId = patientId;
    }

    @Override
    public void execute() {
        // Requests carry TAG so cancel can remove them from the queue.
        GetInvoicesForPatientRequest invoicesRequest = new GetInvoicesForPatientRequest(SoltanorDbHelper.getInstance(context).getAppSettings(),
                new GetInvoicesForPatientParams(patientId), this, CredentialUtils.getToken(context), TAG);
        SoltanorApplication.sendRequest(context, invoicesRequest);
    }

    @Override
    public void onInvoicesForPatientResponse(final List<Invoice> invoices) {

        if (invoices == null || invoices.size() == 0) {
            // returned an OK result, but without any content
            Map<HospitalDateDoc, List<VisitWrapper>> results = new ConcurrentHashMap<>();
            // No background task is created on this path, so waiter stays null.
            listener.onResponse(results);
        } else {
            waiter = new AsyncTask<Void, Void, Map<HospitalDateDoc, List<VisitWrapper>>>() {
                @Override
                protected Map<HospitalDateDoc, List<VisitWrapper>> doInBackground(Void... params) {
                    // One entry per hospital request sent by this task, FALSE until its response
                    // or error arrives.
                    Map<Object, Boolean> requestsCompleteMap = new ConcurrentHashMap<Object, Boolean>();
                    // Shared between this thread and the hospital callbacks; all writes go through
                    // addHospitalInvoiceLineItems under writeLock.
                    final Map<HospitalDateDoc, List<VisitWrapper>> visitWrappers = new ConcurrentHashMap<HospitalDateDoc, List<VisitWrapper>>();

                    for (Invoice i : invoices) {
                        Hospital h = SoltanorDbHelper.getInstance(context).getHospital(i.getHospitalID());
                        // A hospital missing from the database costs one network request per
                        // invoice, even when several invoices name the same hospital.
                        if (h != null) {
                            addHospitalInvoiceLineItems(visitWrappers, h, i, patientId);
                        } else {
                            SoltanorApplication.sendRequest(context, createHospitalRequest(i, requestsCompleteMap, visitWrappers));
                        }
                    }

                    // wait for all of the requests that this thread created to complete
                    VolleyUtil.awaitRequestsCompletion(requestsCompleteMap);

                    return visitWrappers;
                }

                private Request createHospitalRequest(final Invoice i, final Map<Object, Boolean> requestsCompleteMap, final Map<HospitalDateDoc, List<VisitWrapper>> visitWrappers) {
                    GetHospitalParams hospitalParams = new GetHospitalParams(i.getHospitalID());
                    // A fresh Object key keeps each request's entry distinct, even for two
                    // invoices with the same hospital ID.
                    final Object hospitalKey = new Object();
                    requestsCompleteMap.put(hospitalKey, Boolean.FALSE);
                    return new GetHospitalRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), hospitalParams, new GetHospitalListener() {
                                @Override
                                public void onGetHospitalResponse(GetHospitalResponse response) {
                                    requestsCompleteMap.put(hospitalKey, Boolean.TRUE);
                                    addHospitalInvoiceLineItems(visitWrappers, response.getHospital(), i, patientId);
                                }
                                @Override
                                public void onGetHospitalErrorResponse(VolleyError error) {
                                    // Marked complete so the wait doesn't block on it; this
                                    // invoice's line items are left out of the result.
                                    requestsCompleteMap.put(hospitalKey, Boolean.TRUE);
                                    String reasons = VolleyUtil.parseErrorMessages(error);
                                    Log.e(TAG, "Failed to retrieve hospital for encounter ID " + i.getInvoiceID() + ": " + reasons);
                                }
                            }, CredentialUtils.getToken(context), TAG
                    );
                }

                @Override
                protected void onPostExecute(Map<HospitalDateDoc, List<VisitWrapper>> visitWrapperMap) {
                    // Runs on the main thread, and AsyncTask skips it when the task was cancelled,
                    // so a cancelled load never reaches the fragment.
                    super.onPostExecute(visitWrapperMap);
                    listener.onResponse(visitWrapperMap);
                }
            };

            // Runs on the shared thread pool rather than AsyncTask's default serial executor, so
            // this task's blocking wait doesn't hold up AsyncTasks queued serially.
            waiter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Each matching line item gets a HospitalDateDoc key built from hospital, order time, change
     * date and doctor name, and items with equal keys share one list; for example two items with
     * the same order time, change date and doctor at one hospital land in one list of two.
     */
    private void addHospitalInvoiceLineItems(Map<HospitalDateDoc, List<VisitWrapper>> visitWrappers, Hospital hospital, Invoice i, String patientId) {
        try {
            writeLock.lock();
            for (InvoiceLineItem lineItem : i.getInvoiceLineItems()) {
                // only line items for this patient with status code 50
                if (patientId.equals(lineItem.getPatientID()) && lineItem.getStatusCode() == 50) {
                    Log.d(TAG, " -- invoice line item - order time: " + lineItem.getDescription() + " --");
                    Log.d(TAG, "invoice line item - order time: " + lineItem.getOrderTime());
                    Log.d(TAG, "invoice line item - change date: " + lineItem.getChangeDate());
                    HospitalDateDoc had = new HospitalDateDoc(hospital, lineItem.getOrderTime(), lineItem.getChangeDate(), lineItem.getDoctorName());
                    VisitWrapper wrapper = new VisitWrapper();
                    wrapper.setHospital(hospital);
                    wrapper.setInvoiceLineItem(lineItem);
                    if (visitWrappers.containsKey(had)) {
                        visitWrappers.get(had).add(wrapper);
                    } else {
                        List<VisitWrapper> wrappers = new ArrayList<>();
                        wrappers.add(wrapper);
                        visitWrappers.put(had, wrappers);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void onInvoicesForPatientError(VolleyError error) {
        String reasons = VolleyUtil.parseErrorMessages(error);
        if (!StringUtils.isBlank(reasons)) {
            // Checked only when parseErrorMessages gave text; the empty-body case re-enters the
            // response path with an empty list and returns before onError.
            if (error != null && error.getCause() != null && error.getCause().toString().contains("End of input at character 0")) {
                // an empty response body is treated as no invoices
                onInvoicesForPatientResponse(new ArrayList<Invoice>());
                return;
            }
            Log.e(TAG, "Failed to retrieve invoices: " + reasons);
        } else {
            Log.e(TAG, "Failed to retrieve invoices");
        }
        // Also reached for blank reasons, including when error is null.
        listener.onError(error);
    }

    @Override
    public void cancel() {
        // Cancels every request in the shared queue that carries this TAG.
        SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
        if (waiter != null && !waiter.isCancelled()) {
            // true allows the background thread to be interrupted while it waits.
            waiter.cancel(true);
        }
    }
}
