/*
 * Callbacks receiving either the parsed edit-photo response or the Volley error.
 */
package com.soltanor.bpht.library.dotcom.patientimages;

import com.android.volley.VolleyError;

public interface EditPatientPhotoListener {
    void onEditPatientPhotoResponse(EditPatientPhotoResponse response);
    void onEditPatientPhotoError(VolleyError error);
}
