/*
 * Deletes patient photos with a token-bearing GET whose query string holds one itemGUID parameter
 * per photo. The JSON reply is turned back into text and bound by Gson onto
 * DeletePatientPhotoResponse before it reaches the DeletePatientPhotoListener. An error goes
 * straight to that listener's error callback.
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

/**
 * Deletes photos from the Soltanor Patient Host photo service.
 */
public class DeletePatientPhotoRequest extends DotComTokenRequest {
    public DeletePatientPhotoRequest(DeletePatientPhotoParams params,
                                     final DeletePatientPhotoListener listener,
                                     String token,
                                     String volleyTag) {
        // With GUIDs [x, y] the params add ?itemGUID=x&itemGUID=y, but an empty list adds nothing,
        // so only the bare path is requested.
        super(Request.Method.GET,
                DotComUtil.buildTargetUrl("/mobileapi/patientimages/DeletePhoto/", params),
                null,
                new Response.Listener<JSONObject>() {
                   @Override
                   public void onResponse(JSONObject response) {
                      // A new Gson is created on every response, using whatever configuration
                      // GsonFactory applies.
                      Gson gson = GsonFactory.createGson();
                      // Gson binds from a string, so the JSONObject is serialized first. If the
                      // reply has no success key, that field is left null instead of the call
                      // failing.
                      DeletePatientPhotoResponse deleteResponse = gson.fromJson(response.toString(), DeletePatientPhotoResponse.class);

                      // pass response back to listener
                      listener.onDeletePatientPhotoResponse(deleteResponse);
                   }
                },
                new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                      listener.onDeletePatientPhotoError(error);
                   }
                },
                token,
                volleyTag);

    }
}
