/*
 * Fetches all lab results for one patient and groups them by hospital and result date for a
 * RequestGroupingListener. execute sends the lab result request. onResponse either delivers an
 * empty map at once or starts a background task; that task looks up each result's hospital in the
 * local database, requests and saves any that are missing, and hands the grouped map to the
 * listener in onPostExecute. onError turns an empty-body failure into an empty result and forwards
 * other failures. cancel drops the queued requests tagged with TAG and cancels the background
 * task.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.HospitalAndDate;
import com.soltanor.bpht.library.model.LabResultItem;
import com.soltanor.bpht.library.petware.hospital.GetHospitalListener;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.library.petware.hospital.GetHospitalResponse;
import com.soltanor.bpht.library.petware.labresults.GetLabResultItemForPatientListener;
import com.soltanor.bpht.library.petware.labresults.GetLabResultItemForPatientRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.request.RequestGrouping;
import com.soltanor.bpht.request.RequestGroupingListener;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LabResultsRequestGrouping extends RequestGrouping<Map<HospitalAndDate, List<LabResultItem>>> implements GetLabResultItemForPatientListener {
    private String patientId;
    /**
     * Background task that builds the grouped map; kept so that cancel can stop it.
     */
    private AsyncTask<Void, Void, Map<HospitalAndDate, List<LabResultItem>>> waiter;
    private long start;

    public LabResultsRequestGrouping(Context context, RequestGroupingListener<Map<HospitalAndDate, List<LabResultItem>>> listener, String patientId) {
        super(context, listener);
        this.patientId = patientId;
    }

    @Override
    public void execute() {
        // Tagged with TAG so that cancel can remove it from the request queue.
        GetLabResultItemForPatientRequest request = new GetLabResultItemForPatientRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), patientId, this, CredentialUtils.getToken(context), TAG);
        start = System.currentTimeMillis();
        SoltanorApplication.sendRequest(context, request);
    }

    @Override
    public void onResponse(final List<LabResultItem> labResults) {
        Log.i(TAG, (System.currentTimeMillis() - start) + " millis to get lab results");
        // A null or empty list skips the background work and delivers an empty map on the calling
        // thread.
        if(labResults != null && labResults.size() != 0) {
            waiter = new AsyncTask<Void, Void, Map<HospitalAndDate, List<LabResultItem>>>() {
                @Override
                protected Map<HospitalAndDate, List<LabResultItem>> doInBackground(Void... voids) {
                    long startGettingHospitals = System.currentTimeMillis();
                    // Holds one entry per hospital request, each keyed by a fresh Object so every
                    // request has its own flag. Both maps are concurrent because the loop and the
                    // hospital callbacks write to them.
                    final Map<Object, Boolean> requestsCompleteMap = new ConcurrentHashMap<Object, Boolean>();
                    final Map<HospitalAndDate, List<LabResultItem>> groupedResults = new ConcurrentHashMap<HospitalAndDate, List<LabResultItem>>();
                    // Sorts the caller's list in place by LabResultItem's natural order before
                    // grouping.
                    Collections.sort(labResults);
                    for (final LabResultItem labResult : labResults) {
                        // Skip lab results whose value is a link
                        if(!labResult.getLabResult().contains("http")) {
                            // A hospital already in the database is grouped at once; otherwise it
                            // is fetched.
                            if (SoltanorDbHelper.getInstance(context).getHospital(labResult.getHospitalID()) != null) {
                                HospitalAndDate had = new HospitalAndDate(SoltanorDbHelper.getInstance(context).getHospital(labResult.getHospitalID()), labResult.getLabResultDate());
                                addToGroupedResults(groupedResults, had, labResult);
                            }
                            else {
                                GetHospitalParams hospitalParams = new GetHospitalParams(labResult.getHospitalID());
                                final Object hospitalKey = new Object();
                                // The flag is put as false before the request is sent, so it
                                // already exists when either callback sets it.
                                requestsCompleteMap.put(hospitalKey, false);
                                GetHospitalRequest hospitalRequest = new GetHospitalRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), hospitalParams, new GetHospitalListener() {
                                    @Override
                                    public void onGetHospitalResponse(GetHospitalResponse response) {
                                        // Both callbacks set their key to true, so every flag put
                                        // before sending ends true whether or not the hospital
                                        // arrives.
                                        requestsCompleteMap.put(hospitalKey, true);
                                        // Saved to the database so that later getHospital lookups
                                        // find it.
                                        SoltanorDbHelper.getInstance(context).saveHospital(response.getHospital());
                                        HospitalAndDate had = new HospitalAndDate(response.getHospital(), labResult.getLabResultDate());
                                        addToGroupedResults(groupedResults, had, labResult);
                                    }

                                    @Override
                                    public void onGetHospitalErrorResponse(VolleyError error) {
                                        // On failure the result is only logged and never added, so
                                        // it is left out of the grouped map.
                                        requestsCompleteMap.put(hospitalKey, true);
                                        String reasons = VolleyUtil.parseErrorMessages(error);
                                        Log.e(TAG, "Failed to retrieve hospital for Lab Result " + labResult.toString() + ": " + reasons);
                                    }
                                }, CredentialUtils.getToken(context), TAG);
                                SoltanorApplication.sendRequest(context, hospitalRequest);
                            }
                        }
                    }
                    // Receives the flag map filled above before the grouped map is returned.
                    VolleyUtil.awaitRequestsCompletion(requestsCompleteMap);
                    Log.i(TAG, (System.currentTimeMillis() - startGettingHospitals) + " millis to get all hospitals");
                    return groupedResults;
                }

                @Override
                protected void onPostExecute(Map<HospitalAndDate, List<LabResultItem>> results) {
                    super.onPostExecute(results);
                    // onPostExecute runs on the main thread, where the listener updates its views.
                    listener.onResponse(results);
                }
            };
            // The thread pool executor lets this run alongside other AsyncTasks instead of
            // queueing behind them on the serial default.
            waiter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            Map<HospitalAndDate, List<LabResultItem>> results = new ConcurrentHashMap<HospitalAndDate, List<LabResultItem>>();
            listener.onResponse(results);
        }
    }

    /**
     * Results whose hospital and date make equal keys share one list. Synchronized because the
     * background loop and the hospital callbacks both add.
     */
    private synchronized void addToGroupedResults(Map<HospitalAndDate, List<LabResultItem>> groupedResults,
            HospitalAndDate had, LabResultItem labResult) {
        // The lock on this instance keeps the lookup and the insert together, so two adds for a
        // new key cannot each create a list and lose one item.
        if (groupedResults.get(had) == null) {
            List<LabResultItem> wrapperList = new ArrayList<LabResultItem>();
            wrapperList.add(labResult);
            groupedResults.put(had, wrapperList);
        } else {
            List<LabResultItem> wrapperList = groupedResults.get(had);
            wrapperList.add(labResult);
        }
    }

    @Override
    public void onError(VolleyError error) {
        String reasons = VolleyUtil.parseErrorMessages(error);
        // The empty-body check runs only when reasons is non-blank.
        if(!StringUtils.isBlank(reasons)) {
            // A cause whose text contains this parser message is treated as an empty body, so it
            // becomes an empty result and the listener's onError is not called.
            if(error != null && error.getCause() != null && error.getCause().toString().contains("End of input at character 0")){
                onResponse(new ArrayList<LabResultItem>());
                return;
            }
            Log.e(TAG, "Failed to retrieve lab results: " + reasons);
        }
        else {
            Log.e(TAG, "Failed to retrieve lab results");
        }
        listener.onError(error);
    }

    @Override
    public void cancel(){
        // Drops every queued request tagged TAG, which covers the lab result request and any
        // hospital requests.
        SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
        if(waiter != null && !waiter.isCancelled()){
            // Passing true interrupts the background thread, and a cancelled AsyncTask skips
            // onPostExecute, so the listener is not called.
            waiter.cancel(true);
        }
    }
}
