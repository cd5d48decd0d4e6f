/*
 * Sends one photo edit as a POST to a fixed path, with the JSON body built by
 * EditPatientPhotoParams and the token passed separately. The JSON reply is bound by Gson onto
 * EditPatientPhotoResponse and passed to the EditPatientPhotoListener. An error goes straight to
 * that listener's error callback.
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

public class EditPatientPhotoRequest extends DotComTokenRequest {
    public EditPatientPhotoRequest(EditPatientPhotoParams params,
                                   final EditPatientPhotoListener listener,
                                   String token,
                                   String volleyTag){
        // getJSONRequest runs while the superclass arguments are evaluated, so params must be
        // non-null. If it returns null, null is passed as the body.
        super(Request.Method.POST,
                // Body: ItemGUID, ClientGUID, PatientGUID, Description, MainImage
                DotComUtil.buildTargetUrl("/mobileapi/patientimages/EditPhoto"),
                params.getJSONRequest(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = GsonFactory.createGson();
                        // The reply is serialized back to text so that Gson can bind it to the
                        // response class.
                        EditPatientPhotoResponse editResponse = gson.fromJson(response.toString(), EditPatientPhotoResponse.class);
                        listener.onEditPatientPhotoResponse(editResponse);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The listener must be non-null, since both callbacks call it without a
                        // check.
                        listener.onEditPatientPhotoError(error);
                    }
                },
                token,
                volleyTag);

    }
}
