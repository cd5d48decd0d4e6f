package com.soltanor.bpht.library.dotcom.authentication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soltanor.bpht.library.dotcom.DotComRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;

import org.json.JSONObject;

/**
 * Builds a forgot password request to the DotCom api.
 * This object is only used to make the request call.
 */

public class ForgotPasswordRequest extends DotComRequest {
    /**
     * Private, so every instance goes through create() and gets caching turned off.
     */
    private ForgotPasswordRequest(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String volleyTag) {
        super(method, url, jsonRequest, listener, errorListener, volleyTag);
    }

    /**
     * Creates a new uncached GET request for a forgotten password.
     *
     * @param params        The user name to send.
     * @param listener      The listener to be notified of the successful response.
     * @param errorListener The error listener to be notified of any errors with request.
     * @param volleyTag     The tag which this request belongs to.
     * @return Returns back a new ForgotPasswordRequest
     */
    public static ForgotPasswordRequest create(ForgotPasswordParams params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String volleyTag) {
        // The user name travels in the URL query, built by ForgotPasswordParams.asString(), and
        // the request body stays null.
        String targetUrl = DotComUtil.buildTargetUrl("/mobileapi/authentication/ForgotPassword",params);

        //Attempts to build the ForgotPasswordRequest:
        ForgotPasswordRequest request = new ForgotPasswordRequest(Request.Method.GET, targetUrl, null, listener, errorListener, volleyTag);
        // Volley's cache is skipped so each call reaches the server instead of replaying a stored
        // reply.
        request.setShouldCache(false);
        return request;
    }
}
