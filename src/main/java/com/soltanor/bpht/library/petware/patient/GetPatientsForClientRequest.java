/*
 * Fetches every patient tied to a client as a JSON array and hands the caller a filtered response.
 * Unlike the other requests here, it takes the auth token from the params object rather than from
 * a separate argument. On success the raw array is logged. GetPatientsForClientResponse.parse then
 * converts it and drops patients whose status code is in the app settings' hidden list. Errors
 * pass straight to the listener.
 */
package com.soltanor.bpht.library.petware.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.soltanor.bpht.library.utils.Log;

import org.json.JSONArray;

/**
 * Worker class for retrieving data from the server on all patients associated with a client id.
 */
public class GetPatientsForClientRequest extends PetWareArrayRequest {

    public static final String TAG = GetPatientsForClientRequest.class.getSimpleName();

    /**
     * Builds the async http call. Response will be sent back to
     * the listener
     */
    public GetPatientsForClientRequest(final AppSettings appSettings, GetPatientsForClientParams params,
            final GetPatientsForClientListener listener, String tag) {
        super(PetWareUtil.buildTargetUrl(appSettings.getServiceEndpoints()
                        .getBasePetWareUrl(), appSettings
                        .getServiceEndpoints().getGetPatientsForClient() != null
                        ? appSettings.getServiceEndpoints().getGetPatientsForClient()
                        : "/Patient/Client/", params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray object) {

                        Log.e(TAG, object.toString());

                        // The callback captures appSettings, so the hidden-status list is read
                        // when the reply arrives, not when the request is built.
                        GetPatientsForClientResponse response = GetPatientsForClientResponse.parse(object, appSettings);
                        listener.onGetPatientsForClientResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onGetPatientsForClientErrorResponse(error);
                    }
                }, params.getToken(), tag);
    }
}
