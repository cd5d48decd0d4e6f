/*
 * Builds a Volley array request for a client's future appointments and turns both outcomes into
 * listener callbacks. The URL comes from the configured base PetWare address, plus either the
 * configured resource path or the fallback "/Appointment/Client/", together with the params. A
 * successful JSON array is parsed into a FindFutureAppointmentsForClientResponse. An error whose
 * cause is exactly JSONException is reported as a successful empty result instead of a failure, so
 * the caller sees no appointments rather than an error.
 */
package com.soltanor.bpht.library.petware.appointments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.soltanor.bpht.library.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;

/** Request object for getting a client's future appointments
 */
public class FindFutureAppointmentsForClientRequest extends PetWareArrayRequest {

    public static final String TAG = FindFutureAppointmentsForClientRequest.class.getSimpleName();

    public FindFutureAppointmentsForClientRequest(
            AppSettings aAppSettings,
            FindFutureAppointmentsForClientParams aParams,
            final FindFutureAppointmentsForClientListener listener,
            String aToken, String aVolleyTag
    ) {
        // The configured endpoint is read twice, and the literal path is used only when it is
        // null; an empty string would still be used as it is.
        super(PetWareUtil.buildTargetUrl(
                    aAppSettings.getServiceEndpoints().getBasePetWareUrl(),
                    (aAppSettings.getServiceEndpoints().getFindFutureAppointmentsForClient() != null ? aAppSettings.getServiceEndpoints().getFindFutureAppointmentsForClient() : "/Appointment/Client/"), // resource
                    aParams
                ),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());
                        FindFutureAppointmentsForClientResponse findNextAppointmentsRequest = FindFutureAppointmentsForClientResponse.parse(response);
                        listener.onFindFutureAppointmentsForClientResponse(findNextAppointmentsRequest);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // The class is compared with ==, so only a cause whose class is
                            // JSONException itself qualifies, and a subclass falls through to the
                            // error callback. A null cause makes getCause().getClass() throw,
                            // which the catch below absorbs.
                            if(error.getCause().getClass() == JSONException.class) {
                                // a JSON parse failure is treated as an empty appointment list
                                JSONArray emptyResponse = new JSONArray();
                                FindFutureAppointmentsForClientResponse findNextAppointmentsRequest = FindFutureAppointmentsForClientResponse.parse(emptyResponse);
                                listener.onFindFutureAppointmentsForClientResponse(findNextAppointmentsRequest);
                                return;
                            }
                        }
                        catch(NullPointerException e) {
                            // no cause: fall through to the error response
                        }
                        listener.onFindFutureAppointmentsForClientErrorResponse(error);
                    }
                },
                aToken,
                aVolleyTag);
    }
}
