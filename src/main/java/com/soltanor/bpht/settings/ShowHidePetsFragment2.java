/*
 * Lets the user toggle whether each pet in the list is shown or hidden. Tapping a row flips the
 * pet's hide flag in memory right away, shows a progress dialog and sends a request to the server.
 * On success the new flag is written to the local database, the list is redrawn from the database,
 * and the cached patient-list and hidden-pets responses are dropped. On an error, or when the
 * fragment pauses while the dialog is still up, the flag is flipped back.
 */
package com.soltanor.bpht.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetListOfHiddenPetsRequest;
import com.soltanor.bpht.library.dotcom.hiddenpatients.ShowHidePetListener;
import com.soltanor.bpht.library.dotcom.hiddenpatients.ShowHidePetParams;
import com.soltanor.bpht.library.dotcom.hiddenpatients.ShowHidePetRequest;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientParams;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.pets.PetListBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ShowHidePetsFragment2 extends PetListBaseFragment<ShowHidePetsAdapter2.ViewHolder> implements ShowHidePetListener {
    private static final String TAG = ShowHidePetsFragment2.class.getSimpleName();
    /**
     * Shown from a row tap until the response, the error or onPause; while it is showing, onPause
     * takes the request as still in flight.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The adapter's own item for the last tapped row, so flipping its flag also changes what the
     * list holds; the callbacks then save or undo that flip.
     */
    private Patient mUpdatedPatient;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.doCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onShowHidePetResponse() {
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
        List<Patient> updatedShowHidePatientList = new ArrayList<>();
        // update patient's hide status
        updatedShowHidePatientList.add(mUpdatedPatient);
        // Only the one tapped patient is written, wrapped in a single-element list.
        db.updatePatientShowHideFlag(updatedShowHidePatientList);

        // get whole patient list from db and update UI
        List<Patient> updatedPatientList = db.getPatients();
        // The whole list is read back from the database so the screen matches what was stored.
        showPatients(updatedPatientList);

        // clear cached patient list
        GetPatientsForClientParams params = new GetPatientsForClientParams(CredentialUtils.getToken(getActivity()),
                CredentialUtils.getClientId(getActivity()));
        // This request is never sent and has a null listener; it is built only so its URL, which
        // the queue uses as the cache key, can be removed and the next patient-list load goes to
        // the network.
        GetPatientsForClientRequest request = new GetPatientsForClientRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(), params, null, TAG);
        String patientListRequestUrl = request.getUrl();
        SoltanorApplication.getRequestQueue().getCache().remove(patientListRequestUrl);

        // clear cached hidden pets list
        GetListOfHiddenPetsRequest hiddenPetsRequest = new GetListOfHiddenPetsRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(), CredentialUtils.getToken(getActivity()), null, TAG);
        // Same as above: the URL of an unsent hidden-pets request names the cache entry to drop.
        String hiddenPetsRequestUrl = hiddenPetsRequest.getUrl();
        SoltanorApplication.getRequestQueue().getCache().remove(hiddenPetsRequestUrl);
        hideDialog();
    }

    @Override
    public void onShowHidePetErrorResponse(VolleyError error) {
        // if failure show toast
        if(getActivity() != null) {
            // The check keeps Toast from getting a null context after the fragment has detached.
            Toast.makeText(getActivity(), R.string.patient_update_show_fail, Toast.LENGTH_SHORT).show();
        }
        // Undoes the flip made in onItemClick; for example a hidden pet (true) was set to false on
        // tap and goes back to true here.
        mUpdatedPatient.setHidePet(!mUpdatedPatient.isHidePet());
        hideDialog();
    }

    private void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void provideCustomSetup(LayoutInflater inflater) {
    }

    @Override
    protected void showPatients(List<Patient> patients) {
        // Callbacks can arrive after the fragment has left its activity, and building the adapter
        // needs a context.
        if (!isDetached() && getActivity() != null) {
            if (mAdapter != null) {
                // Reuses the existing adapter so list state is kept across refreshes.
                mAdapter.updateDataList(patients);
            } else {
                mAdapter = new ShowHidePetsAdapter2(getActivity(), patients);
                mListView.setAdapter(mAdapter);
            }
            showReadyState();
        }
    }

    @Override
    protected void provideCustomResponse(List<Patient> patients) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity); // do this first

        SpannableString s = new SpannableString(getString(R.string.fragment_showpets));
        // The span runs from 0 to the full length, so the whole title uses the custom font.
        s.setSpan(new TypefaceSpan(activity, "MetaOT-Medium.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.getActionBar().setTitle(s);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu item, the up button included, pops the back stack; returning true marks the
        // event as handled.
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests tagged with TAG are cancelled, so no callback will come back to undo or save
        // the flip.
        SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
        // A dialog still showing means a request was in flight, so the flip is reverted here; this
        // check must run before hideDialog dismisses the dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing() && mUpdatedPatient != null) {
            mUpdatedPatient.setHidePet(!mUpdatedPatient.isHidePet());
        }
        hideDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mProgressDialog = ProgressDialog.show(getActivity(), "", "Updating status", true);
        mUpdatedPatient = mAdapter.getItem(position);
        // a hidden patient should be shown, a shown one hidden
        boolean shouldShowPatient = mUpdatedPatient.isHidePet() ? true : false;
        boolean isHiddenPatient = shouldShowPatient ? false : true;
        mUpdatedPatient.setHidePet(isHiddenPatient);
        // The server is told the wanted visibility, not the new hide flag.
        ShowHidePetParams params = new ShowHidePetParams(mUpdatedPatient.getIdentity(), shouldShowPatient);
        // send request and cache false
        ShowHidePetRequest showHidePetRequest = new ShowHidePetRequest(SoltanorDbHelper.getInstance(
                getActivity()).getAppSettings(), params,
                CredentialUtils.getToken(getActivity()), this, TAG);
        // Turned off so a later toggle of the same pet always reaches the server.
        showHidePetRequest.setShouldCache(false);
        SoltanorApplication.sendRequest(getActivity(), showHidePetRequest);
        AnalyticsEvent event;
        // Tracks the chosen action: show when the pet was hidden, hide otherwise.
        if (shouldShowPatient) {
            event = new AnalyticsEvent(getString(R.string.category_add_pet), getString(R.string.action_show), getString(R.string.label_show));
        } else {
            event = new AnalyticsEvent(getString(R.string.category_add_pet), getString(R.string.action_hide), getString(R.string.label_hide));
        }
        AnalyticsUtil.sendEvent(getActivity(), event);
    }
}
