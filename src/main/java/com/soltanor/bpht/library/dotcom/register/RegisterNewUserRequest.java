/*
 * Builds the POST request that registers a new user from RegisterNewUserParams. Construction goes
 * only through create, which resolves the URL, serializes the params to a JSON body and turns off
 * response caching before returning the request.
 */
package com.soltanor.bpht.library.dotcom.register;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soltanor.bpht.library.dotcom.DotComRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNewUserRequest extends DotComRequest {

    private RegisterNewUserRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String volleyTag) {
        super(method, url, jsonRequest, listener, errorListener, volleyTag);
    }

    /**
     * Throws JSONException when the Gson output cannot be parsed into a JSONObject; in that case
     * no request is built.
     */
    public static RegisterNewUserRequest create(RegisterNewUserParams registerNewUserParams, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String volleyTag) throws JSONException {
        String url =  DotComUtil.buildTargetUrl("/mobileapi/register/RegisterNewUser");
        String json = GsonFactory.createGson().toJson(registerNewUserParams);
        // the body carries passwords and security answers, so only the target is logged
        Log.e(RegisterNewUserRequest.class.getSimpleName(), url);
        JSONObject jsonObject = new JSONObject(json);
        RegisterNewUserRequest registerNewUserRequest = new RegisterNewUserRequest(Request.Method.POST, url, jsonObject, listener, errorListener, volleyTag);
        // Stops Volley from storing the response in its cache, so each call reaches the server.
        registerNewUserRequest.setShouldCache(false);
        return registerNewUserRequest;
    }
}
