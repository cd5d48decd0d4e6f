/*
 * Fetches the hidden-pets list with a token-bearing GET to a fixed path. A successful JSON reply
 * is logged, parsed by GetListOfHiddenPetsResponse.parse and handed to a
 * GetHiddenPatientsListener. An error goes straight to that listener's error callback without
 * being logged or wrapped.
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

/**
 * Builds a request for the list of hidden pets.
 * The token is included in the request.
 */
public class GetListOfHiddenPetsRequest extends DotComObjectRequest {

    public static final String TAG = GetListOfHiddenPetsRequest.class.getSimpleName();

    /**
     * The listener is final so the anonymous callbacks can capture it, and it must be non-null
     * because both callbacks call it without a check.
     */
    public GetListOfHiddenPetsRequest(AppSettings as, String token,
                                      final GetHiddenPatientsListener listener,
                                      String volleyTag) {
        // buildTargetUrl gets null params, so no query string is added to the path. An empty
        // JSONObject is passed as the body argument, and the token goes separately to the
        // superclass.
        super(Request.Method.GET,
                DotComUtil.buildTargetUrl("/mobileapi/patientimages/GetListOfHiddenPets/", null),
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        // Parsing runs before the callback, so the listener gets the parsed object
                        // and never the raw JSON.
                        GetListOfHiddenPetsResponse parsedResponse = GetListOfHiddenPetsResponse.parse(response);
                        listener.onGetListOfHiddenPetsResponse(parsedResponse);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onGetListOfHiddenPetsErrorResponse(error);
                    }
                },
                token,
                volleyTag);
    }
}
