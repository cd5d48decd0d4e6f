package com.soltanor.bpht.library.dotcom.hiddenpatients;

import com.android.volley.VolleyError;

/**
 * Called when a show/hide pet request completes or fails.
 */
public interface ShowHidePetListener {
    /**
     * Success carries no data, because ShowHidePetRequest only logs the response body.
     */
    void onShowHidePetResponse();
    void onShowHidePetErrorResponse(VolleyError error);
}
