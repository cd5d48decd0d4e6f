package com.soltanor.bpht.library.dotcom.authentication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soltanor.bpht.library.dotcom.DotComBasicEncryptRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;

import org.json.JSONObject;

/**
 * Builds a request to the DotCom api used to
 * get authentication credentials.
 * This object is only used to make the request call.
 */

public class SignInRequest extends DotComBasicEncryptRequest {
    /**
     * Private, so credentials are only ever attached through create().
     */
    private SignInRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String volleyTag) {
        super(method, url, jsonRequest, listener, errorListener, volleyTag);
    }

    /**
     * Creates a new uncached GET request to authenticate users.
     *
     * @param params        The user credentials.
     * @param listener      The listener to be notified of the successful response.
     * @param errorListener The error listener to be notified of any errors with request.
     * @param volleyTag     The tag which this request belongs to.
     * @return Returns back a new SignInRequest
     */
    public static SignInRequest create(SignInParams params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String volleyTag) {
        // No query string here; username and password are handed to the base class instead of
        // being put in the URL.
        String targetUrl = DotComUtil.buildTargetUrl("/mobileapi/authentication/SignIn");

        //Attempts to build the signInRequest:
        SignInRequest request = new SignInRequest(Request.Method.GET, targetUrl, null, listener, errorListener, volleyTag);
        // This must run before the request is queued; it reads both values from params, which must
        // not be null.
        request.setUserCredentials(params.getUsername(), params.getPassword());
        // A sign-in reply is never served from Volley's cache.
        request.setShouldCache(false);
        return request;
    }
}
