/*
 * Loads a patient's vaccination history and groups the entries by hospital, date given and doctor.
 * execute sends one history request with this object as its listener. A non-empty response starts
 * a pooled background task that resolves each entry's hospital from the local database, or else by
 * a network request whose completion flag it waits on. The grouped map is then delivered on the
 * main thread. Empty results and a zero-length-body error both end with an empty map delivered to
 * the listener.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.model.HospitalDateDoc;
import com.soltanor.bpht.library.model.VaccinationHistory;
import com.soltanor.bpht.library.petware.hospital.GetHospitalListener;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.library.petware.hospital.GetHospitalResponse;
import com.soltanor.bpht.library.petware.vaccination.GetVaccinationHistoryForPatientByYearListener;
import com.soltanor.bpht.library.petware.vaccination.GetVaccinationHistoryForPatientByYearParams;
import com.soltanor.bpht.library.petware.vaccination.GetVaccinationHistoryForPatientByYearRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.request.RequestGrouping;
import com.soltanor.bpht.request.RequestGroupingListener;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VaccinationHistoryRequestGrouping extends RequestGrouping<Map<HospitalDateDoc, List<VaccinationHistory>>> implements GetVaccinationHistoryForPatientByYearListener {

	private String patientId;
	
	private AsyncTask<Void, Void, Map<HospitalDateDoc, List<VaccinationHistory>>> waiter;
	
	public VaccinationHistoryRequestGrouping(String patientId, Context context, RequestGroupingListener<Map<HospitalDateDoc, List<VaccinationHistory>>> listener) {
		super(context, listener);
		this.patientId = patientId;
	}

	@Override
	public void execute() {
		// The patient id and the 0 argument go into the request parameters as given.
		GetVaccinationHistoryForPatientByYearParams params = new GetVaccinationHistoryForPatientByYearParams(patientId, 0);
		GetVaccinationHistoryForPatientByYearRequest req = new GetVaccinationHistoryForPatientByYearRequest(
				SoltanorDbHelper.getInstance(context).getAppSettings(), params, this, CredentialUtils.getToken(context), TAG);
		SoltanorApplication.sendRequest(context, req);
	}

	@Override
	public void onResponse(final List<VaccinationHistory> vaccinationHistories) {
		// Null and empty lists take the else branch and deliver an empty map synchronously,
		// without starting a task.
		if (vaccinationHistories != null && vaccinationHistories.size() != 0) {
			waiter = new AsyncTask<Void,Void,Map<HospitalDateDoc, List<VaccinationHistory>>>() {

				@Override
				protected Map<HospitalDateDoc, List<VaccinationHistory>> doInBackground(Void... voids) {
					// Each flag map is local to one task run and holds one flag per hospital
					// fetched over the network; hospitals found locally add no flag.
					Map<Object, Boolean> requestsCompleteMap = new ConcurrentHashMap<>();
					Map<HospitalDateDoc, List<VaccinationHistory>> groupedResults = new HashMap<>();
					for (VaccinationHistory vh : vaccinationHistories) {
						Hospital h = SoltanorDbHelper.getInstance(context).getHospital(vh.getHospitalID());
						if (h != null) {
							addToGroupedResults(groupedResults, h, vh);
						} else {
							// A history whose hospital is not stored locally is grouped only after
							// its hospital request returns. If that request fails, the history is
							// logged and left out of the result.
							SoltanorApplication.sendRequest(context, getHospitalRequest(vh, requestsCompleteMap, groupedResults));
						}
					}
					VolleyUtil.awaitRequestsCompletion(requestsCompleteMap);
					return groupedResults;
				}

				private Request getHospitalRequest(final VaccinationHistory vh, final Map<Object, Boolean> requestsCompleteMap, final Map<HospitalDateDoc, List<VaccinationHistory>> groupedResults) {
					GetHospitalParams hospitalParams = new GetHospitalParams(vh.getHospitalID());
                	final Object hospitalKey = new Object();
                	// Registered before the request is returned and sent, so the wait started
                	// after the loop already covers it.
                	requestsCompleteMap.put(hospitalKey, false);
                	return new GetHospitalRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), hospitalParams, new GetHospitalListener() {
                		@Override
                		public void onGetHospitalResponse(GetHospitalResponse response) {
                			addToGroupedResults(groupedResults, response.getHospital(), vh);
                			requestsCompleteMap.put(hospitalKey, true);
                		}
                		@Override
                		public void onGetHospitalErrorResponse(VolleyError error) {
                			requestsCompleteMap.put(hospitalKey, true);
                			String reasons = VolleyUtil.parseErrorMessages(error);
                			Log.e(TAG, "Failed to retrieve hospital for VaccinationHistory " + vh.toString() + ": "+ reasons);
                		}
                	}, CredentialUtils.getToken(context), TAG);
                }

				@Override
				protected void onPostExecute(Map<HospitalDateDoc, List<VaccinationHistory>> groupedResults) {
					super.onPostExecute(groupedResults);
					listener.onResponse(groupedResults);
				}
			};
			// executeOnExecutor runs the task on the shared thread pool rather than the default
			// serial executor.
			waiter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			Map<HospitalDateDoc, List<VaccinationHistory>> results = new ConcurrentHashMap<>();
			listener.onResponse(results);
		}
	}

	/**
	 * A private method to add a given vaccinationHistory to the provided results where
	 * newly grouped entries are placed in a list, otherwise the vaccinationHistory will be added
	 * to the existing list. 
	 * 
	 * @param groupedResults - results map being built
	 * @param h - needed for HDD construction
	 * @param vh - vaccination history to add
	 */
	private synchronized void addToGroupedResults(Map<HospitalDateDoc, List<VaccinationHistory>> groupedResults, Hospital h,
			VaccinationHistory vh) {
		// check the grouped results map to see if there is an existing
		// entry to add this results item to
		HospitalDateDoc had = new HospitalDateDoc(h, vh.getDateGiven(), vh.getDoctor());
		// Entries share a list only when their HospitalDateDoc keys are equal. For example, two
		// doses from the same hospital, date and doctor form one key with a list of 2, while a
		// third dose with another doctor gets its own key and a list of 1.
		if (groupedResults.get(had) == null) {
			List<VaccinationHistory> wrapperList = new ArrayList<>();
			wrapperList.add(vh);
			groupedResults.put(had, wrapperList);
		} else {
			List<VaccinationHistory> wrapperList = groupedResults.get(had);
			wrapperList.add(vh);
		}
	}

	@Override
	public void onError(VolleyError error) {
		// The zero-length-body check runs only when parseErrorMessages yields non-blank text; with
		// blank reasons, the error always goes to the listener.
		String reasons = VolleyUtil.parseErrorMessages(error);
		if (!StringUtils.isBlank(reasons)) {
			// if the error pertains to a 0-length input, treat it as an empty result
			if (error != null && error.getCause() != null && error.getCause().toString().contains("End of input at character 0")) {
				// This routes through onResponse's empty branch, so the listener gets an empty map
				// and onError is never called.
				onResponse(new ArrayList<VaccinationHistory>()); // simulate an empty array
				return;
			} else {
				Log.e(TAG, "Failed to retrieve vaccinations: " + reasons);
			}
		} else {
			Log.e(TAG, "Failed to retrieve vaccinations");
		}
		listener.onError(error);
	}

	@Override
	public void cancel() {
		SoltanorApplication.mRequestQueue.cancelAll(TAG);
		// waiter exists only after a non-empty response arrives. Before that, only the network
		// requests are cancelled.
		if (waiter != null && !waiter.isCancelled() && (waiter.getStatus().equals(AsyncTask.Status.PENDING) || waiter.getStatus().equals(AsyncTask.Status.RUNNING))) {
			waiter.cancel(true);
		}
	}
	
}
