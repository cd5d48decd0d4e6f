/*
 * Builds a GET request that checks a client ID and fetches that client's pets, with the ID carried
 * in the URL query. create appends the params, logs the resulting URL, disables caching, and the
 * private constructor installs a long timeout with a single retry.
 */
package com.soltanor.bpht.library.dotcom.register;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltanor.bpht.library.dotcom.DotComRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;
import com.soltanor.bpht.library.utils.Log;

import org.json.JSONObject;

public class VerifyClientIdGetPetsRequest extends DotComRequest {

    /**
     * 50 seconds, the socket timeout for the first attempt.
     */
    private static final int TIMEOUT_MS = 50 * 1000;

    private VerifyClientIdGetPetsRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String volleyTag) {
        super(method, url, jsonRequest, listener, errorListener, volleyTag);
        // One retry with backoff multiplier 1.0: Volley adds timeout times multiplier on each
        // retry, so the second attempt waits 50000 + 50000 = 100000 ms.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1.0f));
    }

    public static VerifyClientIdGetPetsRequest create(VerifyClientIdGetPetsParams verifyClientIdGetPetsParams,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String volleyTag) {
        String url = DotComUtil.buildTargetUrl("/mobileapi/register/VerifyClientIdGetPets",
                verifyClientIdGetPetsParams);
        // The logged URL includes the client ID from the query string.
        Log.e(VerifyClientIdGetPetsRequest.class.getSimpleName(), "URL=" + url);
        // GET carries no body, so the JSON argument is null.
        VerifyClientIdGetPetsRequest verifyClientIdGetPetsRequest = new VerifyClientIdGetPetsRequest(Request.Method.GET, url,
                null, listener, errorListener, volleyTag);
        verifyClientIdGetPetsRequest.setShouldCache(false);
        return verifyClientIdGetPetsRequest;
    }
}
