/*
 * Builds a GET to the fixed token-validation path. Of the caller's arguments, only the JSON body,
 * the two listeners and the volley tag reach the DotComTokenRequest superclass.
 */
package com.soltanor.bpht.library.dotcom.authentication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soltanor.bpht.library.dotcom.DotComTokenRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;

import org.json.JSONObject;

/**
 * Asks the server to validate the current token.
 * The method and url arguments are ignored.
 */
public class ValidateTokenRequest extends DotComTokenRequest {

    public ValidateTokenRequest(int method,
                                String url,
                                JSONObject jsonRequest,
                                Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener,
                                String volleyTag) {
        // The method and url parameters are dropped in favour of GET and the fixed path, and null
        // goes in the slot where other requests pass the token.
        super(Request.Method.GET,
                DotComUtil.buildTargetUrl("/mobileapi/authentication/ValidateToken"),
                jsonRequest,
                listener,
                errorListener,
                null,
                volleyTag);
    }
}
