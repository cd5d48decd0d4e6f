/*
 * Fetches the main photo of each listed patient with a token-bearing GET. The JSON reply is bound
 * by Gson onto GetAllMainPatientPhotosResponse and given to the listener. An error passes straight
 * to the listener's error callback.
 */
package com.soltanor.bpht.library.dotcom.patientimages;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.DotComTokenRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.google.gson.Gson;

import org.json.JSONObject;

public class GetAllMainPatientPhotosRequest extends DotComTokenRequest {
    public GetAllMainPatientPhotosRequest(GetAllMainPatientPhotosParams params,
                                          final GetAllMainPatientPhotosListener listener,
                                          String token,
                                          String volleyTag){
        // For ids [a, b] the params produce ?patientIds=a&width=50&patientIds=b&width=50, which
        // requests a 50-pixel width for each patient. An empty list adds no query string.
        super(Request.Method.GET,
                DotComUtil.buildTargetUrl("/mobileapi/patientimages/GetAllMainPhotos/", params),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A new Gson comes from GsonFactory on every response, and the JSONObject
                        // is serialized to text so Gson can bind it.
                        Gson gson = GsonFactory.createGson();
                        GetAllMainPatientPhotosResponse patientPhotosResponse = gson.fromJson(response.toString(), GetAllMainPatientPhotosResponse.class);
                        listener.onGetAllMainPatientPhotosResponse(patientPhotosResponse);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The listener must be non-null, since both callbacks use it without a
                        // check.
                        listener.onGetAllMainPatientPhotosError(error);
                    }
                },
                token,
                volleyTag);

    }
}
