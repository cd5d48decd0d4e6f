/*
 * Sends a GET to the fixed sign-out path, passing the given token and volley tag to
 * DotComTokenRequest. Its listeners are built in and only log the outcome, so whoever creates the
 * request gets no callback and cannot tell whether sign-out succeeded.
 */
package com.soltanor.bpht.library.dotcom.authentication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.DotComTokenRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;
import com.soltanor.bpht.library.utils.Log;

import org.json.JSONObject;

/**
 * The request used to send a "sign out" request to the server.
 */
public class SignOutRequest extends DotComTokenRequest {
    private static final String TAG = SignOutRequest.class.getSimpleName();

    /**
     * The URL carries no query string, so the token given here is the only per-call input besides
     * the volley tag.
     */
    public SignOutRequest(String token, String volleyTag) {
        super(Request.Method.GET,
                DotComUtil.buildTargetUrl("/mobileapi/authentication/SignOut"),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Logout successful; " + response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only logged; it is neither rethrown nor retried.
                        Log.e(TAG, "Failed to sign out! " + error);
                    }
                },
                token,
                volleyTag);
    }
}
