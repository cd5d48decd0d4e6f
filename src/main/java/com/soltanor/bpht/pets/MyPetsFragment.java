/*
 * Shows the client's pets as a list. It draws first on the patients stored through
 * SoltanorDbHelper, then refreshes them from the server. doCreateView builds the list with an
 * add-pet footer, sends the patients request tagged with TAG, and shows any cached patients at
 * once. A patients response saves the list, asks for hidden-pet flags and starts photo requests
 * for patients with no stored image. The hidden-pets answer or its error then redraws the list
 * from the database. onPause cancels tagged requests and running downloads and sets mPaused, which
 * makes the next onResume send the patients request again.
 */
package com.soltanor.bpht.pets;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.PatientImageDownloader;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetHiddenPatientsListener;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetListOfHiddenPetsRequest;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetListOfHiddenPetsResponse;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosListener;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosParams;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosRequest;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosResponse;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.PatientImage;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientListener;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientParams;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientRequest;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Displays the user's pets.
 */
public class MyPetsFragment extends CardFragment implements GetPatientsForClientListener, 
GetHiddenPatientsListener, AdapterView.OnItemClickListener {
    public static final String TAG = MyPetsFragment.class.getSimpleName();

    private MyPetsListAdapter mAdapter;
    private ListView mListView;
    
    /**
     * Holds every download task started by loadImages so that onPause can cancel those still
     * running. Entries are added here but never removed, so finished tasks stay in the list.
     */
    private List<AsyncTask<Void,Void,Void>> imageDownloaders = new ArrayList<>();
    /**
     * Holds one entry per photo request, keyed by a fresh Object. The value is false while the
     * request is pending and becomes true in either its success or its error callback. onPause
     * passes the map to VolleyUtil.cancelWait.
     */
    private Map<Object, Boolean>requestsCompleteMap = new ConcurrentHashMap<>();
    /**
     * Set in onPause so onResume sends the patients request again after it was cancelled.
     */
    private boolean mPaused;

    public MyPetsFragment() {
        super(0);
    }

	@Override
	protected View doCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_pets, container, false);

		mCardStateAnimator = (ViewAnimator) v.findViewById(R.id.animator_card_state); 
        showLoadingState();

        mListView = (ListView) v.findViewById(R.id.list_my_pets);
        mListView.setOnItemClickListener(this);

        // The footer is inflated with no parent. Passing false to addFooterView makes it
        // non-selectable, so taps reach only the add-pet button's listener and not onItemClick.
        View footer = inflater.inflate(R.layout.footer_add_pet, null);
        View addPetLayout = footer.findViewById(R.id.layout_btn_add_pet);
        addPetLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddPetActivity.class);
				getActivity().startActivity(intent);
				// The analytics event is sent after the add-pet screen has been started.
				AnalyticsEvent eventThatOccurred = new AnalyticsEvent(getString(R.string.category_add_pet), getString(R.string.action_start), getString(R.string.label_add_pet_start));
        		AnalyticsUtil.sendEvent(getActivity(), eventThatOccurred);
			}
		});
        mListView.addFooterView(footer, null, false);

		// The cached patients are read before the request goes out, so stored data can be shown
		// while the server answer is pending. The response handlers later rewrite this cache.
		SoltanorDbHelper mSoltanorDbHelper = SoltanorDbHelper.getInstance(getActivity());
		List<Patient> patients = mSoltanorDbHelper.getPatients();
		
        // The request carries the credential token, the client id and TAG. The tag lets onPause's
        // cancelAll(TAG) drop it, and this fragment receives both the success and error callbacks.
        GetPatientsForClientParams mParam_Patient = new GetPatientsForClientParams(CredentialUtils.getToken(getActivity()), CredentialUtils.getClientId(getActivity()));
		GetPatientsForClientRequest mReq_Patient = new GetPatientsForClientRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(), mParam_Patient, MyPetsFragment.this, MyPetsFragment.TAG);
		SoltanorApplication.sendRequest(getActivity(), mReq_Patient);

		// An empty cache keeps the loading state until the server answers.
		if (patients.size() == 0) { 
        	showLoadingState();
			
		} else {
	        showPatients(patients);
		}
		
        return v;
	}

	/**
	 * Show the patients list on the screen.
	 */
	private void showPatients(List<Patient> patients) {
		// Responses can arrive after the fragment has left its activity, and this guard skips the
		// redraw then. Each call builds a new adapter, so the rows are replaced, not merged. For
		// example, three patients with one hidden give two rows above the footer.
		if(!isDetached() && getActivity() != null) {
			//get visible patients only
			List<Patient> visibleP = getVisiblePatients(patients);
	        mAdapter = new MyPetsListAdapter(getActivity(), visibleP);
	        mListView.setAdapter(mAdapter);
	        showReadyState();
		}
	}

	/**
	 * Get a list of visible patients to show on the screen
	 */
	private List<Patient> getVisiblePatients(List<Patient> patients) {
		// Keeps the input order and drops each patient whose isHidePet is true. An empty input
		// gives an empty list, but a null input would throw a NullPointerException in the loop.
		List<Patient> visibleP = new ArrayList<Patient>();
		for(Patient p : patients) {
			if(!p.isHidePet()) {
				visibleP.add(p);
			}
		}
		return visibleP;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests cancelled in onPause are sent again when the screen returns.
		if (mPaused) {
			// The flag is cleared before sending, so a resume that follows no pause sends nothing
			// more. On the first display mPaused is still false, so only doCreateView's request is
			// sent.
			mPaused = false;
			GetPatientsForClientParams param = new GetPatientsForClientParams(CredentialUtils.getToken(getActivity()), CredentialUtils.getClientId(getActivity()));
			SoltanorApplication.sendRequest(getActivity(), new GetPatientsForClientRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(), param, MyPetsFragment.this, MyPetsFragment.TAG));
		}
	}

	@Override
    public void onPause() {
        super.onPause();
        mPaused = true;
        // Drops every queued request created here with TAG, which includes the patients,
        // hidden-pets and photo requests.
        SoltanorApplication.getRequestQueue().cancelAll(TAG);
        VolleyUtil.cancelWait(requestsCompleteMap);
        // Only tasks that are neither cancelled nor FINISHED are cancelled. Passing true lets a
        // running download be interrupted.
        for(AsyncTask<Void, Void, Void> asyncTask : imageDownloaders) {
        	if(asyncTask != null && !asyncTask.isCancelled() && !(asyncTask.getStatus().equals(AsyncTask.Status.FINISHED))) {
        		asyncTask.cancel(true);
        	}
        }
    }

	@Override
	public void onGetPatientsForClientResponse(GetPatientsForClientResponse res) {
		// The stored list is used here only as a non-null condition for the refresh below.
		List<Patient> storedPatients = SoltanorDbHelper.getInstance(getActivity()).getPatients();

		// The refresh runs for every non-null list: patients are saved, hidden flags are
		// fetched and missing images are loaded.
		if(storedPatients != null && res.getPatients() != null) {
			List<Patient> patients = res.getPatients();
			//Put the patient in the database
			SoltanorDbHelper.getInstance(getActivity()).savePatients(patients);
			
			GetListOfHiddenPetsRequest hiddenReq = new GetListOfHiddenPetsRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(), CredentialUtils.getToken(getActivity()), MyPetsFragment.this, MyPetsFragment.TAG);
			SoltanorApplication.sendRequest(getActivity(), hiddenReq);
			
			// For example, if the server returns patients A, B and C and only B has a stored
			// image, loadImages receives the identities of A and C.
			List<String> patientIds = new ArrayList<String>(patients.size());
	    	
			// Collect the ids of returned patients that have no stored image
	    	for (Iterator<Patient> iterator = patients.iterator(); iterator.hasNext();) {
	    		Patient p = iterator.next();
	    		if(!SoltanorDbHelper.getInstance(getActivity()).hasPatientImage(p.getIdentity())) {
	    			patientIds.add(p.getIdentity());
	    		}
	    	}
	    	
	    	loadImages(patientIds);
		}

		// A null or empty server list ends the loading state with an empty list and only the
		// add-pet footer. A non-empty list is drawn once the hidden-pets request answers or fails.
		if(res.getPatients() == null || res.getPatients().size() == 0) { 
				showPatients(new ArrayList<Patient>());
		}

		// This runs for every non-null list, so the database follows the server.
		if(storedPatients != null && res.getPatients() != null) { //if patients data exist from the database, overwrite them with res.getPatients()
			SoltanorDbHelper.getInstance(getActivity()).savePatients(res.getPatients());
		}
	}

	/**
	 * Redraws the list from the stored patients, as the hidden pets error does, so the loading
	 * state does not remain when the cache is empty.
	 */
	@Override
	public void onGetPatientsForClientErrorResponse(VolleyError volleyError) {
		if (getActivity() != null) {
			showPatients(SoltanorDbHelper.getInstance(getActivity()).getPatients());
		}
	}

	@Override
	public void onGetListOfHiddenPetsResponse(
			GetListOfHiddenPetsResponse response) {
		//update the database.
		List<Patient> showHidePatientsList = response.getPatients();
		SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
		db.updatePatientShowHideFlag(showHidePatientsList);
		
		List<Patient> patients = db.getPatients();
		showPatients(patients);
	}

	@Override
	public void onGetListOfHiddenPetsErrorResponse(VolleyError response) {
		// This logs and redraws the list from the stored patients, so the loading state does not
		// remain.
		Log.i(TAG, ""+response);
		if (getActivity() != null) {
			showPatients(SoltanorDbHelper.getInstance(getActivity()).getPatients());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // mAdapter is set by showPatients before any row exists to click. The non-selectable
        // footer sends no clicks here.
        Patient pedd = mAdapter.getItem(position);

        if (pedd != null) {
            String petId = pedd.getPatientGUID();

            Intent intent = new Intent(getActivity(), PetProfileActivity.class);
            Bundle bundle = new Bundle();
            // The profile screen receives the patient GUID under KEY_PARAM_PET_GUID, not the
            // identity used for the image lookups.
            bundle.putString("KEY_PARAM_PET_GUID", petId);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }		
	}

    /**
     * Asynchronously loads the images for the patient id's given.
     */
    private void loadImages(List<String> patientIds) {
    	Log.e(TAG, "patient id="+patientIds);
    	GetAllMainPatientPhotosParams param = new GetAllMainPatientPhotosParams(patientIds);
    	// A fresh key for each call keeps overlapping photo requests apart in requestsCompleteMap.
    	// It is stored as false here and set to true by whichever callback runs.
    	final Object reqCompleteKey = new Object();
    	requestsCompleteMap.put(reqCompleteKey, false);
    	GetAllMainPatientPhotosRequest req = new GetAllMainPatientPhotosRequest(param, new GetAllMainPatientPhotosListener() {

			@Override
			public void onGetAllMainPatientPhotosResponse(
					GetAllMainPatientPhotosResponse response) {
				// Only the first image listed for each patient id is downloaded, and ids with an
				// empty list are skipped. Downloads run on the thread-pool executor so several can
				// proceed at once. Each one's onPostExecute notifies the adapter, whose bindView
				// reads images from the database again.
				if(response.getData() != null && response.getData().size() > 0) {
					for(String pId : response.getData().keySet()) {
						if(response.getData().get(pId).size() > 0) {
							PatientImage pI = response.getData().get(pId).get(0);
							imageDownloaders.add(new PatientImageDownloader(getActivity(), pI, pId) {
								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									if(mAdapter != null) {
										mAdapter.notifyDataSetChanged();
									}
								}
							}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
						}
					}
				}
				// The request counts as complete once the downloads have been started, not when
				// they finish.
				requestsCompleteMap.put(reqCompleteKey, true);
			}

			@Override
			public void onGetAllMainPatientPhotosError(VolleyError error) {
				requestsCompleteMap.put(reqCompleteKey, true);
    	    	Log.e(TAG, "Failed to load pet image for patient ids "+patientIds);
			}
    	}, CredentialUtils.getToken(getActivity()), TAG);
    	SoltanorApplication.sendRequest(getActivity(), req);
    }
}
