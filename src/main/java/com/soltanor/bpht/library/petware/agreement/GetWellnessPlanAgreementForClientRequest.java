/*
 * GET request for a client's wellness plan agreements. Its URL is the PetWare base from app
 * settings plus the fixed /Agreement/Client/ endpoint and the ClientID parameter.
 * PetWareArrayRequest handles headers, retry and parsing into a JSONArray. On success the array is
 * logged, re-serialised and mapped by Gson into WellnessPlanAgreement objects for the listener.
 * Errors are forwarded as they arrive.
 */
package com.soltanor.bpht.library.petware.agreement;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.WellnessPlanAgreement;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.soltanor.bpht.library.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;

public class GetWellnessPlanAgreementForClientRequest extends PetWareArrayRequest {

    private static final String ENDPOINT = "/Agreement/Client/";
    private static final String TAG = GetWellnessPlanAgreementForClientRequest.class.getSimpleName();
    /**
     * One Gson instance from GsonFactory, shared by all instances of this request.
     */
    private static final Gson gson = GsonFactory.createGson();
    
    public GetWellnessPlanAgreementForClientRequest(AppSettings appSettings, GetWellnessPlanAgreementForClientParams params,
                                                    final GetWellnessPlanAgreementForClientListener listener, String token, String volleyTag) {
        // A blank base URL in settings makes PetWareUtil.getBaseUrl fall back to its dev or
        // production default. Example: client 7 gives
        // <base>/Agreement/Client/?APIKey=<key>&ClientID=7.
        super(PetWareUtil.buildTargetUrl(appSettings.getServiceEndpoints().getBasePetWareUrl(), ENDPOINT, params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, "GetWellnessPlanAgreementForClientRequest response = " + response.toString());
                        // The anonymous TypeToken keeps the generic List<WellnessPlanAgreement>
                        // type, so Gson builds typed elements instead of plain maps.
                        List<WellnessPlanAgreement> wellnessPlanAgreements = gson.fromJson(response.toString(), new TypeToken<List<WellnessPlanAgreement>>(){}.getType());
                        listener.onWellnessPlanAgreementForClientResponse(wellnessPlanAgreements);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onWellnessPlanAgreementForClientError(error);
                    }
                },
                token, volleyTag
        );
    }}
