/*
 * Fetches active species and active breeds in parallel and reports them together. A background
 * AsyncTask registers a false flag per request, sends both requests, then blocks in
 * VolleyUtil.awaitRequestsCompletion while the callbacks fill speciesAndBreeds and set their flags
 * to true. onPostExecute then decides on the main thread whether to deliver the combined result.
 * The listener must be a SpeciesBreedRequestGroupingListener, since both error callbacks and
 * onPostExecute cast it.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.petware.breed.GetActiveBreedsListener;
import com.soltanor.bpht.library.petware.breed.GetActiveBreedsRequest;
import com.soltanor.bpht.library.petware.breed.GetActiveBreedsResponse;
import com.soltanor.bpht.library.petware.species.GetActiveSpeciesListener;
import com.soltanor.bpht.library.petware.species.GetActiveSpeciesRequest;
import com.soltanor.bpht.library.petware.species.GetActiveSpeciesResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.request.RequestGrouping;
import com.soltanor.bpht.request.RequestGroupingListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpeciesBreedRequestGrouping extends RequestGrouping<SpeciesAndBreeds> {

	private static final String TAG = SpeciesBreedRequestGrouping.class.getSimpleName();
	
	/**
	 * Written by the request callbacks and read by the waiting background thread, hence the
	 * concurrent map. speciesKey and breedKey are identity-only keys, one flag per request.
	 */
	private final Map<Object, Boolean> requestsCompleteMap = new ConcurrentHashMap<>();
	private SpeciesAndBreeds speciesAndBreeds = new SpeciesAndBreeds();
	private Object speciesKey = new Object();
	private Object breedKey = new Object();
	/**
	 * Set only when a breed response arrives, including one with an empty map. It is read on the
	 * main thread in onPostExecute to tell "breeds came back empty" from "breed request failed".
	 */
	private volatile boolean breedsReceived = false;
	private AsyncTask<Void, Void, Void> waiter;
	
	public SpeciesBreedRequestGrouping(Context context, RequestGroupingListener<SpeciesAndBreeds> listener) {
        super(context, listener);
	}

	@Override
	public void execute() {
		waiter = new AsyncTask<Void,Void,Void>() {
			@Override
			protected Void doInBackground(Void... p) {
				// Fetch species and breed in parallel.
				requestsCompleteMap.put(speciesKey, false);
				// Each flag is stored as false before its request is sent, so the wait already
				// sees the entry even if the callback fires at once.
				SoltanorApplication.sendRequest(context, new GetActiveSpeciesRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), new GetActiveSpeciesListener() {
					@Override
					public void onActiveSpeciesResponse(GetActiveSpeciesResponse response) {
						speciesAndBreeds.setSpecies(response.getSpeciesList());
						requestsCompleteMap.put(speciesKey, true);
					}
					@Override
					public void onActiveSpeciesError(VolleyError error) {
						requestsCompleteMap.put(speciesKey, true);
						((SpeciesBreedRequestGroupingListener) listener).onSpeciesError(error);
					}
				}, TAG));
				requestsCompleteMap.put(breedKey, false);
				// Unlike the species request, this one is sent with the user's token.
				SoltanorApplication.sendRequest(context, new GetActiveBreedsRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), new GetActiveBreedsListener() {
					@Override
					public void onGetActiveBreedsResponse(GetActiveBreedsResponse response) {
						speciesAndBreeds.setBreedsMap(response.getBreedsMap());
						breedsReceived = true;
						requestsCompleteMap.put(breedKey, true);
					}
					@Override
					public void onGetActiveBreedsErrorResponse(VolleyError error) {
						requestsCompleteMap.put(breedKey, true);
						((SpeciesBreedRequestGroupingListener) listener).onBreedError(error);
					}
				}, CredentialUtils.getToken(context), TAG));
				VolleyUtil.awaitRequestsCompletion(requestsCompleteMap);
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				// Runs on the main thread once the wait returns. onResponse needs both requests to
				// succeed with breeds; a breed list that came back empty is reported as a breed
				// error, and a failure was already reported by its error callback.
				if (speciesAndBreeds.getSpecies() != null && !speciesAndBreeds.getBreedsMap().isEmpty()) {
					listener.onResponse(speciesAndBreeds);
				} else if (speciesAndBreeds.getSpecies() != null && breedsReceived) {
					((SpeciesBreedRequestGroupingListener) listener).onBreedError(new VolleyError("No active breeds."));
				}
			}
			
		}.execute();
	}

	@Override
	public void cancel() {
		// Both requests carry TAG, so a single cancelAll drops them together.
		SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
		// The dropped requests never mark their flags, so the wait is ended here.
		VolleyUtil.cancelWait(requestsCompleteMap);
		// The task is cancelled with interruption only while RUNNING; a finished task is left
		// alone.
		if (waiter != null && !waiter.isCancelled() && waiter.getStatus().equals(AsyncTask.Status.RUNNING)) {
			waiter.cancel(true);
		}
	}

}
