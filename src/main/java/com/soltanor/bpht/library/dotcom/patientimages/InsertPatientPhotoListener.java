/*
 * Photo-insert callbacks: a GUID string on success, or the Volley error.
 */
package com.soltanor.bpht.library.dotcom.patientimages;

import com.android.volley.VolleyError;

public interface InsertPatientPhotoListener {
    void onInsertPhotoResponse(String guid);
    void onInsertPhotoErrorResponse(VolleyError error);
}
