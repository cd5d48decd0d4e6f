/*
 * Fetches the preventive care recorded for a patient as a JSON array and returns it as typed
 * objects. The URL joins the base URL, the configured preventive-care path or a fixed medical
 * record fallback, and the params fragment built by the caller. On success Gson converts the array
 * to PreventativeCareProvided items for onResponse. On failure the Volley error reaches onError
 * unchanged.
 */
package com.soltanor.bpht.library.petware.preventativecare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.PreventativeCareProvided;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Worker class for retrieving the preventive care provided for a patient from the server.
 */
public class GetPreventiveCareProvidedForPatientRequest extends PetWareArrayRequest {
    /**
     * Builds the async http call. Response will be sent back to
     * the listener
     */
    public GetPreventiveCareProvidedForPatientRequest(final AppSettings appSettings, GetPreventiveCareProvidedForPatientParams params,
            final GetPreventiveCareProvidedForPatientListener listener, String token, String volleyTag) {
        // The fixed path is used only when the setting is null. The params fragment supplies
        // "&patientID=<id>".
        super(PetWareUtil.buildTargetUrl(appSettings.getServiceEndpoints().getBasePetWareUrl(),
                appSettings.getServiceEndpoints().getGetPreventiveCareProvidedForPatient() != null
                        ? appSettings.getServiceEndpoints().getGetPreventiveCareProvidedForPatient()
                        : "/MedicalRecord/Patient/PreventiveCareProvided", params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // The anonymous TypeToken subclass preserves the list's element type past
                        // erasure, so Gson yields PreventativeCareProvided objects rather than
                        // maps.
                        List<PreventativeCareProvided> preventativeCareProvidedList =
                                GsonFactory.createGson().fromJson(response.toString(), new TypeToken<ArrayList<PreventativeCareProvided>>() {}.getType());

                        listener.onResponse(preventativeCareProvidedList);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorResponse) {
                        listener.onError(errorResponse);
                    }
                }, token, volleyTag);
    }
}
