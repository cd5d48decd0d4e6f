/*
 * Builds a PetWare array request for the active species list and passes the outcome to a
 * GetActiveSpeciesListener. A JSON array reply is wrapped in a GetActiveSpeciesResponse, and a
 * Volley error is forwarded unchanged.
 */
package com.soltanor.bpht.library.petware.species;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;

import org.json.JSONArray;

/**
 * Request class to obtain a list of the active species from PetWare.
 */
public class GetActiveSpeciesRequest extends PetWareArrayRequest {

    public GetActiveSpeciesRequest(AppSettings as, final GetActiveSpeciesListener listener, String volleyTag) {

        // The path comes from the app settings' service endpoints. When that value is null,
        // "/Lookup/ActiveSpecies" is joined to the base PetWare URL instead.
        super(PetWareUtil.buildTargetUrl(as.getServiceEndpoints().getBasePetWareUrl(),
                 as.getServiceEndpoints().getGetActiveSpecies() != null ? as.getServiceEndpoints().getGetActiveSpecies() : "/Lookup/ActiveSpecies"),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // Parsing into Species objects runs in the GetActiveSpeciesResponse
                        // constructor, before the listener is called.
                        listener.onActiveSpeciesResponse(new GetActiveSpeciesResponse(jsonArray));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onActiveSpeciesError(error);
                    }
                },
                volleyTag);

    }
}
