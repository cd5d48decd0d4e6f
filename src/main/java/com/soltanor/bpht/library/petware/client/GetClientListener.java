/*
 * Callback contract for GetClientRequest: the parsed client on success, or the Volley error on
 * failure.
 */
package com.soltanor.bpht.library.petware.client;

import com.android.volley.VolleyError;

/** Listener for getting raw response 
 */
public interface GetClientListener {
    public void onGetClientResponse(GetClientResponse response);
    public void onGetClientErrorResponse(VolleyError error);
}
