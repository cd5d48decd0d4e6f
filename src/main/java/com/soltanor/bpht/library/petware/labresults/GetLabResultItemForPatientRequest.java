/*
 * Fetches a patient's lab result items as a JSON array and hands them to the caller as typed
 * objects. The constructor takes the endpoint path from the app settings, or a fixed path when
 * none is configured. It builds the URL from the base URL, that path and the patient ID query
 * fragment. On success the array is converted with Gson and passed to the listener's onResponse.
 * On failure the Volley error goes unchanged to onError.
 */
package com.soltanor.bpht.library.petware.labresults;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.LabResultItem;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Worker class for retrieving a patient's lab result items from the server.
 */
public class GetLabResultItemForPatientRequest extends PetWareArrayRequest {
    /**
     * Builds the async http call. Response will be sent back to
     * the listener
     */
    public GetLabResultItemForPatientRequest(final AppSettings appSettings, String patientId,
            final GetLabResultItemForPatientListener listener, String token, String volleyTag) {
        // The configured path is used only when it is non-null. The params object turns the ID
        // into "&ID=<id>" for the URL builder.
        super(PetWareUtil.buildTargetUrl(appSettings.getServiceEndpoints().getBasePetWareUrl(),
                appSettings.getServiceEndpoints().getGetLabResultItemForPatient() != null
                        ? appSettings.getServiceEndpoints().getGetLabResultItemForPatient()
                        : "/Lab/Patient", new GetLabResultItemForPatientParams(patientId)),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // A TypeToken subclass keeps the ArrayList<LabResultItem> element type
                        // that erasure would otherwise drop, so Gson builds LabResultItem objects
                        // instead of generic maps.
                        List<LabResultItem> labResultItems =
                                GsonFactory.createGson().fromJson(response.toString(), new TypeToken<ArrayList<LabResultItem>>() {}.getType());

                        listener.onResponse(labResultItems);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorResponse) {
                        listener.onError(errorResponse);
                    }
                }, token, volleyTag);
    }
}
