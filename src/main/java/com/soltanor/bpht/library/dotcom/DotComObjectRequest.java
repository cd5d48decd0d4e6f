/*
 * Sends a JSON request through Volley with an optional token, a fixed timeout and retry policy,
 * and its own response parsing. The constructor sets the retry policy, token and tag, and logs the
 * call. Volley later calls getHeaders, which passes the token to DotComUtil.buildHeaders. It also
 * calls parseNetworkResponse, which turns the body into a JSONObject and chooses how the cache
 * entry is built.
 */
package com.soltanor.bpht.library.dotcom;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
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

public class DotComObjectRequest extends JsonObjectRequest
{
    private String token;
    private static final String TAG = DotComObjectRequest.class.toString();

    public DotComObjectRequest(int method,
                               String url,
                               JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener,
                               String volleyTag)
    {
        // Passes null for the token; buildHeaders adds an Authorization header only when
        // StringUtils.isBlank reports the token as not blank.
        this(method, url, jsonRequest, listener, errorListener, null, volleyTag);
    }

    public DotComObjectRequest(int method,
                               String url,
                               JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener,
                               String token,
                               String volleyTag)
    {
        super(method, url, jsonRequest, listener, errorListener);
        // With Volley's DefaultRetryPolicy, a backoff multiplier of 1.0 adds the current timeout
        // to itself on each retry, so the 50000 ms of DotComUtil.TIMEOUT_MS becomes 100000 ms on a
        // retry.
        setRetryPolicy(new DefaultRetryPolicy(DotComUtil.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        this.token = token;
        setTag(volleyTag);
        // Method 1 is Volley's POST, and any other method is logged as GETTING.
        Log.d(TAG, (method == 1 ? "POSTING " : "GETTING") + " URL " + url + " with json object of " + (jsonRequest != null ? jsonRequest.toString() : "null"));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        return DotComUtil.buildHeaders(token);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            // The charset is taken from the response headers through HttpHeaderParser.parseCharset
            // before the bytes are decoded.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // Chooses between VolleyUtil.parseIgnoreCacheHeaders and Volley's standard
            // header-based cache parsing, according to the static VolleyUtil.customCachingEnabled
            // flag as read at parse time.
            Cache.Entry cacheEntry = VolleyUtil.customCachingEnabled?
                    VolleyUtil.parseIgnoreCacheHeaders(response) :
                    HttpHeaderParser.parseCacheHeaders(response);

            result = Response.success(new JSONObject(jsonString), cacheEntry);
        } catch (UnsupportedEncodingException e) {
            // Either failure becomes a ParseError that Volley hands to the error listener; for
            // example, an empty body makes the JSONObject constructor throw JSONException and
            // lands here.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
