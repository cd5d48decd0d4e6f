/*
 * Callback contract for a single-hospital fetch: either the parsed response or the Volley error.
 */
package com.soltanor.bpht.library.petware.hospital;

import com.android.volley.VolleyError;

public interface GetHospitalListener {
    void onGetHospitalResponse(GetHospitalResponse response);

    void onGetHospitalErrorResponse(VolleyError error);
}
