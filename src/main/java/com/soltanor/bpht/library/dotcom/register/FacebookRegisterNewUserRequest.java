/*
 * Sends a Facebook registration as a JSON POST and hands the outcome to a
 * FacebookRegisterNewUserListener. Successful JSON replies are converted by
 * FacebookRegisterNewUserResponse.parse; a null result or a Volley error both reach the listener's
 * error callback. The tag is passed to the base request.
 */
package com.soltanor.bpht.library.dotcom.register;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.DotComObjectRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;

import org.json.JSONObject;

public class FacebookRegisterNewUserRequest  extends DotComObjectRequest {

    public FacebookRegisterNewUserRequest(FacebookRegisterNewUserParams params, final FacebookRegisterNewUserListener listener, String volleyTag) {
        // The params object is used twice, once by the URL builder and once as the JSON body;
        // getJSONRequest can yield null if serialization fails.
        super(
                Request.Method.POST,
                DotComUtil.buildTargetUrl("/mobileapi/register/RegisterNewUser", params),
                params.getJSONRequest(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // A null parse result becomes a synthetic "Parse exception." VolleyError,
                        // so callers handle parse failures on the same error path as network
                        // failures.
                        FacebookRegisterNewUserResponse response = FacebookRegisterNewUserResponse.parse(jsonObject);
                        if (response != null) {
                            listener.onFacebookRegisterNewUserResponse(response);
                        } else {
                            VolleyError volleyError = new VolleyError("Parse exception.");
                            listener.onFacebookRegisterNewUserErrorResponse(volleyError);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onFacebookRegisterNewUserErrorResponse(error);
                    }
                },
        volleyTag
        );
    }
}
