/*
 * Posts a new patient to the server and delivers the parsed reply. The patient is serialized to
 * JSON with Gson and re-parsed into a JSONObject for the request body. It is sent to the
 * configured add-patient path, or to a fixed fallback when none is set. A successful JSON reply is
 * logged and converted into an AddPatientResponse for the listener. An error is logged and
 * forwarded unchanged.
 */
package com.soltanor.bpht.library.petware.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.petware.PetWareObjectRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.soltanor.bpht.library.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker class for adding a patient on the server
 * 
 */
public class AddPatientRequest extends PetWareObjectRequest {

    /**
     * Class.toString() includes the "class " prefix and the full package name, so log lines carry
     * that longer tag.
     */
    private static final String TAG = AddPatientRequest.class.toString();

    public AddPatientRequest(final AppSettings appSettings, Patient patient,
            final AddPatientListener listener, String token, String tag)
            throws JSONException {
        // Serialization happens while the constructor's arguments are evaluated, before any
        // network work. A JSON string that org.json cannot parse throws JSONException out of the
        // constructor.
        super(Method.POST, PetWareUtil.buildTargetUrl(appSettings.getServiceEndpoints()
                        .getBasePetWareUrl(), appSettings.getServiceEndpoints()
                        .getAddPatient() != null
                        ? appSettings.getServiceEndpoints().getAddPatient()
                        : "/Patient/AddPatient"), new JSONObject(GsonFactory
                        .createGson().toJson(patient)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "Received successful response! " + response.toString());

                        listener.onAddPatientResponse(GsonFactory.createGson()
                                .fromJson(response.toString(), AddPatientResponse.class));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Received error!");

                        listener.onAddPatientErrorResponse(error);
                    }
                }, token, tag);
    }
}
