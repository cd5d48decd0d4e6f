/*
 * Issues a GET for one client's record and delivers it to the listener as a GetClientResponse. The
 * URL joins the configured base address with the configured client path, or "/Client/" when that
 * is null, plus the params. The parsed object reaches the listener through
 * GetClientResponse.parse, while any Volley error is forwarded unchanged.
 */
package com.soltanor.bpht.library.petware.client;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.petware.PetWareObjectRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;

import org.json.JSONObject;

/** Request object that gets client information
 */
public class GetClientRequest extends PetWareObjectRequest {

    public static final String TAG = GetClientRequest.class.getSimpleName();

    public GetClientRequest(
            AppSettings aAppSettings,
            GetClientParams aParams,
            final GetClientListener listener,
            String aToken, String aVolleyTag
    ) {
        super(Method.GET,
                PetWareUtil.buildTargetUrl(
                        aAppSettings.getServiceEndpoints().getBasePetWareUrl(),
                        aAppSettings.getServiceEndpoints().getGetClient() != null ? aAppSettings.getServiceEndpoints().getGetClient() : "/Client/", // resource
                        aParams
                ),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        GetClientResponse getClientResponse = GetClientResponse.parse(response);
                        listener.onGetClientResponse(getClientResponse);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onGetClientErrorResponse(error);
                    }
                },
                aToken,
                aVolleyTag);
    }
}
