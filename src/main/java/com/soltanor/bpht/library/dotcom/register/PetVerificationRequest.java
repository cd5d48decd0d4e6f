/*
 * Posts pet verification data as JSON and passes the reply straight to caller-supplied Volley
 * listeners. The URL has no query part; the params are serialized with the factory's Gson and sent
 * as the body.
 */
package com.soltanor.bpht.library.dotcom.register;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soltanor.bpht.library.dotcom.DotComRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;
import com.soltanor.bpht.library.gson.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PetVerificationRequest extends DotComRequest {

    public PetVerificationRequest(
            PetVerificationParams params,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener,
            String volleyTag) throws JSONException {
        // Building the JSONObject from the Gson text happens before super() runs, so a
        // JSONException escapes the constructor and no request object is created.
        super(
                Request.Method.POST,
                DotComUtil.buildTargetUrl("/mobileapi/register/PetVerification"),
                new JSONObject(GsonFactory.createGson().toJson(params)),
                listener,
                errorListener,
                volleyTag
        );
    }
}
