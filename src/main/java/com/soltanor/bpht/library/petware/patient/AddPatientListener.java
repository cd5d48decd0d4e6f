package com.soltanor.bpht.library.petware.patient;

import com.android.volley.VolleyError;

/**
 * Interface used to communicate the results of the add patient request with the
 * listener
 * 
 */
public interface AddPatientListener {
    /**
     * Called by the AddPatientRequest worker class when an add patient call to
     * the server has been made
     *
     */
    void onAddPatientResponse(AddPatientResponse response);

    /**
     * Called instead of onAddPatientResponse when the add call fails. The raw Volley error is
     * passed on.
     */
    void onAddPatientErrorResponse(VolleyError error);
}
