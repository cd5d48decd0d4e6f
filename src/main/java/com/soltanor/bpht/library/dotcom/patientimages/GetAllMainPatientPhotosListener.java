/*
 * Callbacks receiving either the parsed main-photos response or that request's Volley error.
 */
package com.soltanor.bpht.library.dotcom.patientimages;

import com.android.volley.VolleyError;

public interface GetAllMainPatientPhotosListener {
    void onGetAllMainPatientPhotosResponse(GetAllMainPatientPhotosResponse response);
    void onGetAllMainPatientPhotosError(VolleyError error);
}
