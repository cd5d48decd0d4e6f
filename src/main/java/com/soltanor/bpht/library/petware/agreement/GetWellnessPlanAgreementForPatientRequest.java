/*
 * GET request for a patient's wellness plan agreements. The endpoint is read from the service
 * endpoints in app settings when present, else /Agreement/Patient/ is used. The patient ID
 * parameter is appended after the API key. PetWareArrayRequest handles headers, retry and JSON
 * parsing. On success the array is logged and converted by Gson into WellnessPlanAgreement objects
 * for the listener, and errors pass straight through.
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

public class GetWellnessPlanAgreementForPatientRequest extends PetWareArrayRequest {

    private static final String ENDPOINT = "/Agreement/Patient/";
    private static final String TAG = GetWellnessPlanAgreementForPatientRequest.class.getSimpleName();
    /**
     * One Gson instance from GsonFactory, shared across all requests of this type.
     */
    private static final Gson gson = GsonFactory.createGson();
    
    public GetWellnessPlanAgreementForPatientRequest(AppSettings appSettings, GetWellnessPlanAgreementForPatientParams params, 
                                                     final GetWellnessPlanAgreementForPatientListener listener, String token, String volleyTag) {
        // The settings endpoint wins whenever it is non-null, even if empty. Example: with no
        // configured endpoint and patient 42 the URL is
        // <base>/Agreement/Patient/?APIKey=<key>&ID=42.
        super(PetWareUtil.buildTargetUrl(appSettings.getServiceEndpoints().getBasePetWareUrl(),
                (appSettings.getServiceEndpoints().getGetWellnessPlanAgreementForPatient() != null ? appSettings.getServiceEndpoints().getGetWellnessPlanAgreementForPatient() : ENDPOINT), params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, "GetWellnessPlanAgreementForPatientRequest response = " + response.toString());
                        // The TypeToken preserves the list's element type so Gson returns
                        // WellnessPlanAgreement instances.
                        List<WellnessPlanAgreement> wellnessPlanAgreements = gson.fromJson(response.toString(), new TypeToken<List<WellnessPlanAgreement>>(){}.getType());
                        listener.onWellnessPlanAgreementResponse(wellnessPlanAgreements);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onWellnessPlanAgreementError(error);
                    }
                },
                token, volleyTag
        );
    }}
