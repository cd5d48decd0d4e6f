/*
 * Fetches all photos of the listed patients with a token-bearing GET. Its query string repeats
 * patientIds, each followed by width=640. The two constructors build the same URL. One passes raw
 * Volley listeners straight through. The other wraps a GetAllPatientPhotosListener and binds the
 * JSON reply onto GetAllPatientPhotosResponse with Gson.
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

public class GetAllPatientPhotosRequest extends DotComTokenRequest {
    /**
     * Callers of this form receive the raw JSONObject and must parse it themselves.
     */
    public GetAllPatientPhotosRequest(GetAllPatientPhotosParams params,
                                      Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener,
                                      String token,
                                      String volleyTag){
        // For ids [a, b] the params produce ?patientIds=a&width=640&patientIds=b&width=640, and an
        // empty list adds nothing to the path.
        super(Request.Method.GET,
               DotComUtil.buildTargetUrl("/mobileapi/patientimages/GetAllPhotos/", params),
                null,
                listener,
                errorListener,
                token,
                volleyTag);

    }

    /**
     * The listener must be non-null, since both wrapping callbacks call it without a check.
     */
    public GetAllPatientPhotosRequest(GetAllPatientPhotosParams params,
                                      final GetAllPatientPhotosListener listener,
                                      String token,
                                      String volleyTag){
        super(Request.Method.GET,
                DotComUtil.buildTargetUrl("/mobileapi/patientimages/GetAllPhotos/", params),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = GsonFactory.createGson();
                        // The JSONObject is serialized back to text so Gson can bind it to the
                        // response class.
                        GetAllPatientPhotosResponse patientPhotosResponse = gson.fromJson(response.toString(), GetAllPatientPhotosResponse.class);
                        listener.onGetAllPatientPhotosResponse(patientPhotosResponse);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onGetAllPatientPhotosError(error);
                    }
                },
                token,
                volleyTag);

    }
}
