/*
 * Adds Basic-style credentials to a JSON request. A subclass stores a username and password, and
 * when Volley asks for headers they become a BasicEncrypt Authorization header, sent with fixed
 * API key and version headers. Unlike DotComRequest, it builds its own header map instead of
 * calling DotComUtil.buildHeaders.
 */
package com.soltanor.bpht.library.dotcom;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class DotComBasicEncryptRequest extends DotComRequest {
    private String username;
    private String password;

    public DotComBasicEncryptRequest(int method, String url,
                                     JSONObject jsonRequest,
                                     Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener,
                                     String volleyTag) {
        super(method, url, jsonRequest, listener, errorListener, volleyTag);
    }

    @Override
    public Map<String,String> getHeaders() throws AuthFailureError {

        Map<String,String> headers = new HashMap<>();
        // The text username:password is Base64-encoded with NO_WRAP so that no line break enters
        // the header; for example, user a with password b gives a:b, which encodes to YTpi.
        String auth = "BasicEncrypt " + Base64.encodeToString(getUserCredentials().getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", auth);
        headers.put("ApiKey", "YOUR_API_KEY");

        headers.put("RFI-App-Version", "i-petclinic-0.9.0");

        return headers;
    }

    /**
     * Must be called before the request is sent, since getHeaders reads these fields when Volley
     * dispatches the request.
     */
    protected void setUserCredentials(String username, String password){
        this.username = username;
        this.password = password;
    }

    private String getUserCredentials(){
        return username + ":" + password;
    }
}
