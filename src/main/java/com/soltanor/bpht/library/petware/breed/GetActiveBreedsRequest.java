/*
 * Fetches the active breeds as a JSON array and passes them to the listener grouped by species.
 * The URL uses the configured base address plus the configured active-breeds path, or
 * "/Lookup/ActiveBreeds" when that is null, and takes no params. The token is handed to the parent
 * request on its own. Grouping happens in the GetActiveBreedsResponse constructor, before the
 * listener runs.
 */
package com.soltanor.bpht.library.petware.breed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.soltanor.bpht.library.utils.Log;

import org.json.JSONArray;

/** Request object that returns all of the active breeds
 */
public class GetActiveBreedsRequest extends PetWareArrayRequest
{

    private static final String TAG = GetActiveBreedsRequest.class.getSimpleName();

    public GetActiveBreedsRequest(
            AppSettings aAppSettings,
            final GetActiveBreedsListener listener,
            String aToken, String aVolleyTag
    ) {
        super(PetWareUtil.buildTargetUrl(
                    aAppSettings.getServiceEndpoints().getBasePetWareUrl(),
                    (aAppSettings.getServiceEndpoints().getGetActiveBreeds() != null ? aAppSettings.getServiceEndpoints().getGetActiveBreeds() : "/Lookup/ActiveBreeds") // resource
                ),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
	                    Log.e(TAG, response.toString());
                        // Decoding and grouping both happen in this constructor call, before the
                        // listener sees anything.
                        GetActiveBreedsResponse getActiveBreedsResponse = new GetActiveBreedsResponse(response);
                        listener.onGetActiveBreedsResponse(getActiveBreedsResponse);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are forwarded unchanged; unlike the appointments lookup, no
                        // error is turned into an empty result.
                        listener.onGetActiveBreedsErrorResponse(error);
                    }
                },
                aToken,
                aVolleyTag);
    }
}
