/*
 * Receives the get-patient outcome: the parsed Patient, or the Volley error on failure.
 */
package com.soltanor.bpht.library.petware.patient;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.model.Patient;

public interface GetPatientListener {
    void onResponse(Patient patient);

    void onError(VolleyError errorResponse);
}
