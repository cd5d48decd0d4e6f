/*
 * Callbacks receiving either the parsed delete-photo response or the Volley error.
 */
package com.soltanor.bpht.library.dotcom.patientimages;

import com.android.volley.VolleyError;

public interface DeletePatientPhotoListener {
    void onDeletePatientPhotoResponse(DeletePatientPhotoResponse response);
    void onDeletePatientPhotoError(VolleyError error);
}
