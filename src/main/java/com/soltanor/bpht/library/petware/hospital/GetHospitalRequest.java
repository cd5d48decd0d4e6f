/*
 * Issues a GET for one hospital's JSON object from the PetWare service. The endpoint path comes
 * from the service settings, or a fallback when that setting is null, and the params supply the ID
 * fragment. GetHospitalResponse.parse turns the reply object into a response for the listener, and
 * Volley errors are passed through untouched.
 */
package com.soltanor.bpht.library.petware.hospital;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.petware.PetWareObjectRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;

import org.json.JSONObject;

public class GetHospitalRequest extends PetWareObjectRequest {
    public static final String TAG = GetHospitalRequest.class.getSimpleName();

    public GetHospitalRequest(AppSettings as, GetHospitalParams params, final GetHospitalListener listener, String petwareToken, String volleyTag) {
        super(Request.Method.GET,
                PetWareUtil.buildTargetUrl(as.getServiceEndpoints().getBasePetWareUrl(),
                        as.getServiceEndpoints().getGetHospital() != null ? as.getServiceEndpoints().getGetHospital() : "/Hospital/", params),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        GetHospitalResponse response = GetHospitalResponse.parse(object);
                        listener.onGetHospitalResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onGetHospitalErrorResponse(error);
                    }
                },
                petwareToken, volleyTag);
    }
}
