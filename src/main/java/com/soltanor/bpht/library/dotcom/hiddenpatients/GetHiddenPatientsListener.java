/*
 * Callbacks receiving either the parsed hidden-pets list or that request's Volley error.
 */
package com.soltanor.bpht.library.dotcom.hiddenpatients;

import com.android.volley.VolleyError;

public interface GetHiddenPatientsListener {
    void onGetListOfHiddenPetsResponse(GetListOfHiddenPetsResponse response);
    void onGetListOfHiddenPetsErrorResponse(VolleyError error);
}
