/*
 * Shows or hides one pet with a token-bearing GET. The patient GUID and the show flag travel in
 * the query string built by ShowHidePetParams. A successful reply is logged and then reported
 * through ShowHidePetListener with no payload. A failure goes straight to that listener's error
 * callback.
 */
package com.soltanor.bpht.library.dotcom.hiddenpatients;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.DotComObjectRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.utils.Log;

import org.json.JSONObject;

public class ShowHidePetRequest extends DotComObjectRequest {


    public static final String TAG = ShowHidePetRequest.class.getSimpleName();

    public ShowHidePetRequest(AppSettings as,
                              ShowHidePetParams params,
                              String token,
                              final ShowHidePetListener listener,
                              String volleyTag) {
        // buildTargetUrl combines the fixed path with the params' query string, while the token
        // reaches the superclass as its own argument rather than through params.
        super(Request.Method.GET,
                DotComUtil.buildTargetUrl("/mobileapi/patientimages/ShowHidePet/", params),
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        // The reply body is not passed on, so callers learn only that the call
                        // succeeded and must refetch any state they need.
                        listener.onShowHidePetResponse();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The listener must be non-null, since both callbacks use it without a
                        // check.
                        listener.onShowHidePetErrorResponse(error);
                    }
                },
                token,
                volleyTag);
    }
}
