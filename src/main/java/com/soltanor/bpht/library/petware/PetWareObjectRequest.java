/*
 * Volley request that sends an optional JSON object with any HTTP method and expects a JSON object
 * back. Both constructors reach the seven-argument one. It logs the call, applies the same retry
 * policy as PetWareArrayRequest, and stores the token and tag. Headers come from
 * PetWareUtil.buildHeaders. parseNetworkResponse mirrors the array request but builds a
 * JSONObject.
 */
package com.soltanor.bpht.library.petware;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soltanor.bpht.library.utils.Log;
import com.soltanor.bpht.library.utils.VolleyUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PetWareObjectRequest extends JsonObjectRequest {
    private static final String TAG = PetWareObjectRequest.class.toString();
    private String token;

    public PetWareObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener, String volleyTag)
    {
        this(method, url, jsonRequest, listener, errorListener, null, volleyTag);
    }

    public PetWareObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener, String token, String volleyTag)
    {
        super(method, url, jsonRequest, listener, errorListener);
        // Every method other than POST is labelled GETTING, and a null body is logged as null.
        Log.e(TAG, ((method == Method.POST ? "POSTING " : "GETTING") + " URL " + url + " with json object of " + (jsonRequest != null ? jsonRequest.toString() : "null")));
        // The first attempt waits 50000 ms, then one retry waits 100000 ms, because Volley adds
        // timeout × 1.0 on retry.
        setRetryPolicy(new DefaultRetryPolicy(PetWareUtil.TIMEOUT_MS,
                1,
                1.0f));
        this.token = token;
        setTag(volleyTag);
    }

    /**
     * Headers are rebuilt on each call, so the token and app version come from the current state.
     */
    @Override public Map<String, String> getHeaders() throws AuthFailureError {
        return PetWareUtil.buildHeaders(this.token);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry comes from VolleyUtil.parseIgnoreCacheHeaders when custom caching is
            // enabled, or from the server's headers otherwise.
            if (VolleyUtil.customCachingEnabled) {
                result =
                        Response.success(new JSONObject(jsonString), VolleyUtil.parseIgnoreCacheHeaders(response));
            } else {
                result =
                        Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            // Charset and JSON failures are both delivered to the error listener as ParseError.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
