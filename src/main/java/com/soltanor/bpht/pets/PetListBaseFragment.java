/*
 * Base fragment for pet lists that loads the client's patients in two steps and leaves extra setup
 * and display to subclasses. update() requests the patient list. A non-empty answer is saved to
 * the database and handed to provideCustomResponse, and a hidden-pets request follows. Its answer
 * updates the stored show/hide flags, and the patients are read back from the database and passed
 * to showPatients. mUpdatePending tracks whether either request is in flight, so a request dropped
 * in onPause is started again in onResume.
 */
package com.soltanor.bpht.pets;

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
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetHiddenPatientsListener;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetListOfHiddenPetsRequest;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetListOfHiddenPetsResponse;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientListener;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientParams;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientRequest;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class PetListBaseFragment<T> extends CardFragment
        implements GetPatientsForClientListener, GetHiddenPatientsListener,
        AdapterView.OnItemClickListener {

    public static final String TAG = PetListBaseFragment.class.getSimpleName();

    protected PetListAdapter<T> mAdapter;
    protected ListView mListView;

    /**
     * True while the patients or hidden-pets request is outstanding; cleared by each response or
     * error that ends the chain.
     */
    private boolean mUpdatePending;
    /**
     * Set in onPause from mUpdatePending and cleared by update(), so onResume restarts loading at
     * most once per pause.
     */
    private boolean mResendOnResume;

    public PetListBaseFragment() {
        super(0);
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_pets, container, false);
        mCardStateAnimator = (ViewAnimator) view.findViewById(R.id.animator_card_state);
        mErrorStateTextView = (CustomTextView) view.findViewById(R.id.tv_card_error_state);
        mRetryButton = (CustomButton) view.findViewById(R.id.btn_network_retry);
        // The retry button reruns the whole chain, starting again from the patient request.
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });

        mListView = (ListView) view.findViewById(R.id.list_my_pets);
        mListView.setOnItemClickListener(this);

        // Subclass setup runs before the first request is sent.
        provideCustomSetup(inflater);

        update();

        return view;
    }

    protected void update() {
        GetPatientsForClientParams params = new GetPatientsForClientParams(
                CredentialUtils.getToken(getActivity()), CredentialUtils.getClientId(getActivity()));
        GetPatientsForClientRequest request = new GetPatientsForClientRequest(
                SoltanorDbHelper.getInstance(getActivity()).getAppSettings(), params, this, TAG);
        // false means nothing was queued, so no update is pending and the no-connection error is
        // shown instead of the loading state.
        boolean requestSent = SoltanorApplication.sendRequest(getActivity(), request);
        mResendOnResume = false;
        mUpdatePending = requestSent;

        if (!requestSent) {
            showErrorState(getString(R.string.error_no_active_connection));
        } else {
            showLoadingState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling by TAG stops both the patient and the hidden-pets request; if either was
        // pending, onResume calls update(), which starts from the patient list even when only the
        // hidden-pets step was outstanding.
        SoltanorApplication.getRequestQueue().cancelAll(TAG);
        mResendOnResume = mUpdatePending;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mResendOnResume) {
            update();
        }
    }

    @Override
    public void onGetPatientsForClientResponse(GetPatientsForClientResponse response) {
        List<Patient> patients = response.getPatients();
        if ((patients != null) && patients.size() > 0) {
            // Patients are saved before the hidden-pets request so that its handler can update
            // their flags and read them back from the database.
            SoltanorDbHelper.getInstance(getActivity()).savePatients(patients);

            GetListOfHiddenPetsRequest hiddenPetsRequest = new GetListOfHiddenPetsRequest(
                    SoltanorDbHelper.getInstance(getActivity()).getAppSettings(),
                    CredentialUtils.getToken(getActivity()), this, TAG);
            boolean requestSent = SoltanorApplication.sendRequest(getActivity(), hiddenPetsRequest);
            mUpdatePending = requestSent;

            // The error view is skipped when the fragment has no activity, since getString needs
            // one; provideCustomResponse still runs either way.
            if (!requestSent && getActivity() != null) {
                showErrorState(getString(R.string.error_no_active_connection));
            }

            provideCustomResponse(patients);
        } else {
            // An empty or missing list ends the chain here: no hidden-pets request is sent and an
            // empty list is shown.
            mUpdatePending = false;
            showPatients(new ArrayList<Patient>());
        }
    }

    @Override
    public void onGetPatientsForClientErrorResponse(VolleyError error) {
        // Clearing the pending flag keeps onResume from resending after a failure; loading starts
        // again only through the retry button.
        mUpdatePending = false;
        Log.e(TAG, VolleyUtil.parseErrorMessages(error));
        showErrorState(getString(R.string.error_server_communication));
    }

    @Override
    public void onGetListOfHiddenPetsResponse(GetListOfHiddenPetsResponse response) {
        mUpdatePending = false;
        List<Patient> showHidePatientsList = response.getPatients();
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
        db.updatePatientShowHideFlag(showHidePatientsList);
        // The displayed list is read from the database, not taken from the response, so it holds
        // all saved patients with their updated flags.
        List<Patient> patients = db.getPatients();
        showPatients(patients);
    }

    @Override
    public void onGetListOfHiddenPetsErrorResponse(VolleyError error) {
        mUpdatePending = false;
        Log.e(TAG, VolleyUtil.parseErrorMessages(error));
        showErrorState(getString(R.string.error_server_communication));
    }

    /**
     * provideCustomResponse gets the raw patient list as soon as it arrives; showPatients later
     * gets the final list, or an empty one when the client has no patients.
     */
    protected abstract void provideCustomResponse(List<Patient> patients);
    protected abstract void provideCustomSetup(LayoutInflater inflater);
    protected abstract void showPatients(List<Patient> patients);

}
