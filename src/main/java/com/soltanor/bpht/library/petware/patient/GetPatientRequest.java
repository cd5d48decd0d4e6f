/*
 * Fetches one patient with a GET request and delivers it as a Patient object. The URL joins the
 * base URL, the configured get-patient path or a fixed fallback, and the params fragment built by
 * the caller. The JSON reply is converted with Gson and passed to onResponse. A Volley error goes
 * to onError unchanged.
 */
package com.soltanor.bpht.library.petware.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.petware.PetWareObjectRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;

import org.json.JSONObject;

/**
 * Worker class for retrieving a patient from the server.
 */
public class GetPatientRequest extends PetWareObjectRequest {
    /**
     * Builds the async http call. Response will be sent back to
     * the listener
     *
     */
    public GetPatientRequest(final AppSettings appSettings, GetPatientParams params,
            final GetPatientListener listener, String token, String volleyTag) {
        // Null fills the slot where the add-patient request passes its JSON body, since this GET
        // sends no payload.
        super(Method.GET,
                PetWareUtil.buildTargetUrl(appSettings.getServiceEndpoints().getBasePetWareUrl(), appSettings
                        .getServiceEndpoints().getGetPatient() != null
                        ? appSettings.getServiceEndpoints().getGetPatient()
                        : "/Patient", params), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The reply is turned back into a string so Gson can map it onto Patient
                        // fields.
                        listener.onResponse(GsonFactory.createGson().fromJson(response.toString(), Patient.class));

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorResponse) {
                        listener.onError(errorResponse);
                    }
                }, token, volleyTag);
    }
}
