/*
 * Callbacks receiving either the parsed all-photos response or that request's Volley error.
 */
package com.soltanor.bpht.library.dotcom.patientimages;

import com.android.volley.VolleyError;

public interface GetAllPatientPhotosListener {
    void onGetAllPatientPhotosResponse(GetAllPatientPhotosResponse response);
    void onGetAllPatientPhotosError(VolleyError error);
}
