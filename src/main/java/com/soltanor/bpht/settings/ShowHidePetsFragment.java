/*
 * Lists the client's pets and lets the user toggle whether each one is hidden. On creation it
 * shows the loading state, draws any pets already in the local database, then asks the server for
 * the client's patients, saving and redrawing on success. Tapping a row flips that pet's hide flag
 * in memory at once, records it in updatePatients, shows a progress dialog and sends the change. A
 * success writes the flag to the database and reloads; a failure or leaving the screen flips it
 * back. Every request carries TAG, so onPause can cancel them together.
 */
package com.soltanor.bpht.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.dotcom.hiddenpatients.ShowHidePetListener;
import com.soltanor.bpht.library.dotcom.hiddenpatients.ShowHidePetParams;
import com.soltanor.bpht.library.dotcom.hiddenpatients.ShowHidePetRequest;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientListener;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientParams;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientRequest;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowHidePetsFragment extends CardFragment implements ShowHidePetListener {

    private static final String TAG = ShowHidePetsFragment.class.getSimpleName();

    /**
     * The list shown by the adapter; replaced by the database list in getPets and by the server
     * list on a successful fetch.
     */
    private List<com.soltanor.bpht.library.model.Patient> patients;
    private ListView listPets;
    private com.soltanor.bpht.settings.ShowHidePetsAdapter showHidePetAdapter;
    /**
     * Patients whose hide flag the pending tap flipped; holds at most one, since each tap clears
     * it first.
     */
    private List<Patient> updatePatients;
    /**
     * Set on each tap and showing while a toggle request is in flight.
     */
    private ProgressDialog progressDialog;

    public ShowHidePetsFragment() {
        super(1);
        patients = new ArrayList<Patient>();
        updatePatients = new ArrayList<Patient>();
    }

    @Override
    protected View doCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_showhidepet, container, false);
        // Show menu options
        setHasOptionsMenu(true);
        getActivity().getActionBar().setHomeButtonEnabled(true);
        getViews(view);
        initViews();
        return view;
    }

    private void getViews(View view) {
        listPets = (ListView) view.findViewById(R.id.list_pets);
        mCardStateAnimator = (ViewAnimator) view.findViewById(R.id.animator_card_state);
        mErrorStateTextView = (CustomTextView) view.findViewById(R.id.tv_card_error_state);
        mRetryButton = (CustomButton) view.findViewById(R.id.btn_network_retry);
    }

    /**
     * Initialize view UI elements.
     */
    private void initViews() {
        showLoadingState();
        listPets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                progressDialog = ProgressDialog.show(getActivity(),"", "Updating status", true);
                updatePatients.clear();
                Patient patient = patients.get(position);
                // The flag is flipped before the request is built, so the params carry the new
                // value. For example, a shown pet (false) becomes true, and the params get !true,
                // which is false.
                patient.setHidePet(!patient.isHidePet());
                updatePatients.add(patient);
                ShowHidePetParams showHidePetParams = new ShowHidePetParams(patient.getIdentity(),
                        !patient.isHidePet());
                ShowHidePetRequest showHidePetRequest = new ShowHidePetRequest(
                        SoltanorDbHelper.getInstance(getActivity()).getAppSettings(),
                        showHidePetParams,
                        CredentialUtils.getToken(getActivity()),
                        ShowHidePetsFragment.this, TAG);
                SoltanorApplication.sendRequest(getActivity(), showHidePetRequest);
                // Chosen from the new flag: a pet that is now hidden sends the hide action, and a
                // pet now shown sends the show action.
                AnalyticsEvent event = null;
                if(patient.isHidePet()) {
                    event = new AnalyticsEvent(
                            getString(R.string.category_add_pet),
                            getString(R.string.action_hide),
                            getString(R.string.label_show));
                } else {
                    event = new AnalyticsEvent(
                            getString(R.string.category_add_pet),
                            getString(R.string.action_show),
                            getString(R.string.label_hide));
                }
                AnalyticsUtil.sendEvent(getActivity(), event);
            }
        });
        // Cached pets are drawn first so the list is usable while the server fetch runs; with an
        // empty cache, the loading state stays until the fetch answers.
        getPets();

        AppSettings appSettings = SoltanorDbHelper.getInstance(getActivity()).getAppSettings();

        GetPatientsForClientParams getPatientParams = new GetPatientsForClientParams(
                CredentialUtils.getToken(getActivity()), CredentialUtils.getClientId(getActivity()));

        // Retrieve the client's patients
        GetPatientsForClientRequest patientsRequest = new GetPatientsForClientRequest(
                appSettings,
                getPatientParams,
                new GetPatientsForClientListener() {
                    @Override
                    public void onGetPatientsForClientResponse(GetPatientsForClientResponse response) {
                        // The server list replaces the cached one and is saved to the database
                        // before showPets redraws.
                        patients = response.getPatients();
                        SoltanorDbHelper.getInstance(getActivity()).savePatients(patients);
                        showPets();
                    }

                    @Override
                    public void onGetPatientsForClientErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.pet_retrieval_fail, Toast.LENGTH_SHORT).show();
                        }
                        // The cached list, or an empty one, replaces the loading view.
                        showReadyState();
                    }
                },
                TAG);
        SoltanorApplication.sendRequest(getActivity(), patientsRequest);
    }

    public void getPets() {
        // Clears the old list before patients is pointed at the database's list; showPets is
        // skipped when that list is null or empty.
        patients.clear();
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
        patients = db.getPatients();
        if(patients != null && patients.size()>0)
            showPets();
    }

    /**
     * Once the adapter exists, it is passed the current list; on the first call it is created and
     * attached. Either way ends in the ready state.
     */
    public void showPets() {
        if(showHidePetAdapter != null)
            showHidePetAdapter.updateDataList(patients);
        else {
            showHidePetAdapter = new com.soltanor.bpht.settings.ShowHidePetsAdapter(getActivity(), patients);
            listPets.setAdapter(showHidePetAdapter);
        }
        showReadyState();
    }

    /**
     * Success for the pending toggle: the flipped flags are written to the database and the list
     * is reloaded from there.
     */
    @Override
    public void onShowHidePetResponse() {
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
        db.updatePatientShowHideFlag(updatePatients);
        getPets();
        progressDialog.dismiss();
    }

    @Override
    public void onShowHidePetErrorResponse(VolleyError error) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.patient_update_show_fail, Toast.LENGTH_SHORT).show();
        }
        // The server did not take the change, so the in-memory flip is undone.
        revertPendingToggle();
        progressDialog.dismiss();
    }

    /**
     * Flips each pending patient back; these are the objects taken from patients at tap time. Then
     * it empties the pending list and redraws.
     */
    private void revertPendingToggle() {
        for (Patient patient : updatePatients) {
            patient.setHidePet(!patient.isHidePet());
        }
        updatePatients.clear();
        showPets();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        SpannableString s = new SpannableString(getString(R.string.fragment_showpets));
        s.setSpan(new TypefaceSpan(activity, "MetaOT-Medium.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.getActionBar().setTitle(s);
    }

    /**
     * Any menu item, including home, pops the fragment back stack and counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the patient fetch and any toggle request, since both were built with TAG.
        SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
        // A showing dialog means a toggle request was in flight; its reply was just cancelled, so
        // the flip is undone here.
        if (progressDialog != null && progressDialog.isShowing()) {
            revertPendingToggle();
            progressDialog.dismiss();
        }
    }
}
