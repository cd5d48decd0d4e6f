/*
 * Volley GET request whose response body is a JSON array. All three constructors reach the
 * six-argument one, which fixes the method to GET, sets the retry policy from
 * PetWareUtil.TIMEOUT_MS, tags the request and keeps an optional token. getHeaders rebuilds the
 * headers through PetWareUtil.buildHeaders from that token. parseNetworkResponse decodes the bytes
 * with the response charset and parses them into a JSONArray. It picks the cache metadata by
 * VolleyUtil.customCachingEnabled. Subclasses such as the agreement requests supply only the URL
 * and the listeners.
 */
package com.soltanor.bpht.library.petware;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.soltanor.bpht.library.utils.VolleyUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PetWareArrayRequest extends JsonRequest<JSONArray> {
    /**
     * Passed to PetWareUtil.buildHeaders on each header build; the two shorter constructors that
     * omit it leave it null.
     */
    private String token;

    public PetWareArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, String volleyTag) {
        this (url, null, listener, errorListener, null, volleyTag);
    }

    public PetWareArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, String token, String volleyTag) {
        this (url, null, listener, errorListener, token, volleyTag);
    }

    /**
     * The method is GET whatever requestBody is given; the body is handed to JsonRequest as is.
     */
    public PetWareArrayRequest(String url, String requestBody, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, String token, String volleyTag) {
        super(Method.GET, url, requestBody, listener, errorListener);
        // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry, so the first
        // attempt waits 50000 ms and the single retry waits 50000 + 50000 × 1.0 = 100000 ms.
        setRetryPolicy(new DefaultRetryPolicy(PetWareUtil.TIMEOUT_MS,
                1,
                1.0f));
        // The tag lets callers cancel this request by tag through the request queue.
        setTag(volleyTag);
        this.token = token;
    }

    @Override public Map<String, String> getHeaders() throws AuthFailureError {
        return PetWareUtil.buildHeaders(this.token);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> result;
        try {
            // HttpHeaderParser.parseCharset reads the charset from Content-Type and falls back to
            // Volley's default when none is named.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // With custom caching on, VolleyUtil.parseIgnoreCacheHeaders builds the cache entry.
            // Otherwise HttpHeaderParser.parseCacheHeaders derives it from the server's cache
            // headers.
            if (VolleyUtil.customCachingEnabled) {
                result =
                        Response.success(new JSONArray(jsonString), VolleyUtil.parseIgnoreCacheHeaders(response));
            } else {
                result =
                        Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            // Both a decoding failure and malformed JSON reach the error listener as a ParseError
            // wrapping the cause.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    public String toString() {
        // Debug description that extends Volley's own text with the headers, params, body, content
        // type and params encoding, one per line.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("\n");

        try {
            // getHeaders and getParams may throw AuthFailureError, so each is caught separately
            // and the rest of the dump is still produced.
            sb.append("Headers: ").append((getHeaders() == null ? "null" : getHeaders().toString())).append("\n");
        } catch (AuthFailureError e) {
            sb.append("Caught auth failure exception trying to get headers!").append("\n");
        }
        try {
            sb.append("Params: ").append((getParams() == null ? "null" : getParams().toString())).append("\n");
        } catch (AuthFailureError e) {
            sb.append("Caught auth failure exception trying to get params!").append("\n");
        }

        sb.append("Body: ").append(getBody() == null ? "null" : getBody()).append("\n");
        sb.append("BodyContentType: ").append(getBodyContentType()).append("\n");
        sb.append("ParamsEncoding: ").append(getParamsEncoding()).append("\n");

        return sb.toString();
    }
}
