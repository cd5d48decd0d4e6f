/*
 * Extends DotComRequest so that requests carry a token. The constructor stores the token and sets
 * a 50000 ms retry policy, and getHeaders hands the token to DotComUtil.buildHeaders in place of
 * the parent's null.
 */
package com.soltanor.bpht.library.dotcom;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

public abstract class DotComTokenRequest extends DotComRequest
{
    public DotComTokenRequest( int method, String url, final JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, String token, final String tag)
    {
        super(method, url, jsonRequest, listener, errorListener, tag);
        // Set after super returns; getHeaders reads it only when Volley dispatches the request,
        // after construction has finished.
        this.token = token;
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return DotComUtil.buildHeaders(token);
    }

    private String token;
    private static final int TIMEOUT_MS = 50000;

}
