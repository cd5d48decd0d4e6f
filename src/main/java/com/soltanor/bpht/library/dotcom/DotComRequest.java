/*
 * Base for JSON requests that carry no token. The constructor tags the request for Volley and logs
 * its URL, and every header map comes from DotComUtil.buildHeaders called with a null token.
 */
package com.soltanor.bpht.library.dotcom;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soltanor.bpht.library.utils.Log;

import java.util.Map;

import org.json.JSONObject;

public abstract class DotComRequest extends JsonObjectRequest
{
    private static final String TAG = DotComRequest.class.getSimpleName();

    public DotComRequest(final int method,
                            final String url,
                         final JSONObject jsonRequest,
                         final Response.Listener<JSONObject> listener,
                         final Response.ErrorListener errorListener,
                         final String volleyTag)
    {
        super(method, url, jsonRequest, listener, errorListener);
        setTag(volleyTag);
        // Each request built logs its URL through the project's Log at error level.
        Log.e(TAG, "calling " + url);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        return DotComUtil.buildHeaders(null);
    }
}
