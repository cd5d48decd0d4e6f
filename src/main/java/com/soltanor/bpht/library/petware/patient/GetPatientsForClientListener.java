package com.soltanor.bpht.library.petware.patient;

import com.android.volley.VolleyError;

/** Interface used to communicate the results of the get patient(s) for a client request with the listener. */
public interface GetPatientsForClientListener {
    /** Called by the GetPatientsForClientRequest worker class when a get patients for a client call to
     * the server has been made */
    void onGetPatientsForClientResponse(GetPatientsForClientResponse response);

    /**
     * Called instead of the response method when the call fails. The raw Volley error is passed
     * on.
     */
    void onGetPatientsForClientErrorResponse(VolleyError error);
}
