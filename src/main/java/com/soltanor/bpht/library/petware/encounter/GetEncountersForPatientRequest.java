/*
 * Builds a Volley array request that fetches a patient's encounters from the PetWare service and
 * reports to a GetEncountersForPatientListener. The target URL is built from the base PetWare URL,
 * the configured encounter path or a built-in fallback path, and the params. The JSON array reply
 * is decoded by Gson into Encounter objects before the listener's onResponse runs, and any Volley
 * error is passed unchanged to onError.
 */
package com.soltanor.bpht.library.petware.encounter;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Encounter;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetEncountersForPatientRequest extends PetWareArrayRequest {
    public GetEncountersForPatientRequest(AppSettings as, GetEncountersForPatientParams params, final GetEncountersForPatientListener listener, String petwareToken, String volleyTag) {
        // The endpoint getter is called twice; the fallback path applies only when it returns
        // null, so an empty configured path is used as given.
        super(PetWareUtil.buildTargetUrl(as.getServiceEndpoints().getBasePetWareUrl(),
                        as.getServiceEndpoints().getGetEncountersForPatient() != null ? as.getServiceEndpoints().getGetEncountersForPatient() : "/Encounter/Patient/Link",
                        params),
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Gson decodes the array's string form, and the anonymous TypeToken
                        // subclass supplies the ArrayList<Encounter> element type that erasure
                        // would otherwise lose.
                        List<Encounter> encounters = GsonFactory.createGson().fromJson(response.toString(), new TypeToken<ArrayList<Encounter>>() {
                        }.getType());
                        listener.onResponse(encounters);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, petwareToken, volleyTag);
    }
}
