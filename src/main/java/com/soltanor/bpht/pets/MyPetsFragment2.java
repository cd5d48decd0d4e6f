/*
 * Shows the client's pets through PetListBaseFragment and fills in its hooks for the footer, the
 * redraw, the response handling and item clicks. provideCustomSetup adds the add-pet footer.
 * showPatients filters out hidden pets and keeps one MyPetsListAdapter2, feeding it new lists.
 * provideCustomResponse starts photo requests for patients with no stored image. onResume calls
 * update() when a shared-preference flag is set and the card animator shows child 0, and it always
 * clears the flag. onPause cancels TAG requests and any downloads still running.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.PatientImageDownloader;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosListener;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosParams;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosRequest;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosResponse;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.PatientImage;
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
public class MyPetsFragment2 extends PetListBaseFragment<MyPetsListAdapter2.ViewHolder> implements AdapterView.OnItemClickListener {
    public static final String TAG = MyPetsFragment2.class.getSimpleName();
    
    private List<AsyncTask<Void,Void,Void>> imageDownloaders = new ArrayList<>();
    private Map<Object, Boolean>requestsCompleteMap = new ConcurrentHashMap<>();
    
    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.doCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check if the show/hide pets feature was called
        SharedPreferences mPreferences = getActivity().getSharedPreferences("SoltanorSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        boolean showHidePetsOpened = mPreferences.getBoolean("KEY_PREF_SHOW_HIDE_OPENED", false);
        if (showHidePetsOpened && mCardStateAnimator.getDisplayedChild() == 0) {
            update();
        }
        mEditor.putBoolean("KEY_PREF_SHOW_HIDE_OPENED", false);
        mEditor.apply();
        
        // Each resume rebinds the rows, so they pick up any images stored since they were last
        // drawn.
        if(mAdapter != null) {
        	mAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void provideCustomSetup(LayoutInflater inflater){
        View footer = inflater.inflate(R.layout.footer_add_pet, null);
        View addPetLayout = footer.findViewById(R.id.layout_btn_add_pet);
        addPetLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddPetActivity.class);
                getActivity().startActivity(intent);
                AnalyticsEvent eventThatOccurred = new AnalyticsEvent(getString(R.string.category_add_pet), getString(R.string.action_start), getString(R.string.label_add_pet_start));
                AnalyticsUtil.sendEvent(getActivity(), eventThatOccurred);
            }
        });
        // Passing false makes the footer non-selectable, so only its add-pet button responds and
        // onItemClick never receives it.
        mListView.addFooterView(footer, null, false);
    }

    @Override
    protected void showPatients(List<Patient> patients) {
        if(!isDetached() && getActivity() != null) {
            //get visible patients only
            List<Patient> visibleP = getVisiblePatients(patients);

            // The adapter is created on the first call only. Later calls pass the filtered list to
            // updateDataList and keep the same adapter on the ListView.
            if(mAdapter != null) {
                mAdapter.updateDataList(visibleP);
            } else {
                mAdapter = new MyPetsListAdapter2(getActivity(), visibleP);
                mListView.setAdapter(mAdapter);
            }
            showReadyState();
        }
    }

    /**
     * Get a list of visible patients to show on the screen
     */
    private List<Patient> getVisiblePatients(List<Patient> patients) {
        // Keeps the input order and drops patients flagged isHidePet. An empty input gives an
        // empty list, and a null input would throw in the loop.
        List<Patient> visibleP = new ArrayList<Patient>();
        for(Patient p : patients) {
            if(!p.isHidePet()) {
                visibleP.add(p);
            }
        }
        return visibleP;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops every queued request that was created with TAG, including the photo requests sent
        // by loadImages.
        SoltanorApplication.getRequestQueue().cancelAll(TAG);
        VolleyUtil.cancelWait(requestsCompleteMap);
        // Cancels only tasks that are not already cancelled or FINISHED. Passing true allows a
        // running download to be interrupted.
        for(AsyncTask<Void, Void, Void> asyncTask : imageDownloaders) {
            if(asyncTask != null && !asyncTask.isCancelled() && !(asyncTask.getStatus().equals(AsyncTask.Status.FINISHED))) {
                asyncTask.cancel(true);
            }
        }
    }

    @Override
    protected void provideCustomResponse(List<Patient> patients){
        // For example, if patients A, B and C are passed and only C has a stored image, the
        // identities of A and B go to loadImages.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Patient pedd = mAdapter.getItem(position);

        if (pedd != null) {
            String petId = pedd.getPatientGUID();

            Intent intent = new Intent(getActivity(), PetProfileActivity.class);
            Bundle bundle = new Bundle();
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
        // When every patient already has an image, the method returns before adding a map entry or
        // sending a request.
        if(patientIds == null || patientIds.size() == 0) {
            return;
        }
        GetAllMainPatientPhotosParams param = new GetAllMainPatientPhotosParams(patientIds);
        // A new key for each call keeps overlapping photo requests distinct in
        // requestsCompleteMap. It starts as false and is set to true by either callback.
        final Object reqCompleteKey = new Object();
        requestsCompleteMap.put(reqCompleteKey, false);
        GetAllMainPatientPhotosRequest req = new GetAllMainPatientPhotosRequest(param, new GetAllMainPatientPhotosListener() {

            @Override
            public void onGetAllMainPatientPhotosResponse(
                    GetAllMainPatientPhotosResponse response) {
                // Only the first image for each returned id is downloaded, on the thread-pool
                // executor. Each download's onPostExecute notifies the adapter so that the rows
                // rebind.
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
                // The request is marked complete once the downloads have been launched, even
                // though they may still be running.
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
