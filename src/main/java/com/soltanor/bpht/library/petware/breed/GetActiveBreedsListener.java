/*
 * Callback contract for GetActiveBreedsRequest: success delivers the breeds grouped by species,
 * and failure delivers the Volley error.
 */
package com.soltanor.bpht.library.petware.breed;

import com.android.volley.VolleyError;

/** Listener for getting responses from GetActiveBreedsRequest
 */
public interface GetActiveBreedsListener {
    public void onGetActiveBreedsResponse(GetActiveBreedsResponse aGetActiveBreedsResponse);
    public void onGetActiveBreedsErrorResponse(VolleyError aVolleyError);
}
