/*
 * Posts an appointment request and reports whether the requested time is available. The URL is
 * built from the configured base address and either the configured send path or
 * "/Appointment/SendAppointmentRequest", and the body comes from the params' getJSONRequest. The
 * service replies with a bare boolean rather than JSON, so parseNetworkResponse wraps the text
 * into {"IsTimeAvailable": bool}. onResponse hands that object to
 * SendAppointmentRequestResponse.parse before calling the listener, while errors go straight to
 * the listener unchanged.
 */
package com.soltanor.bpht.library.petware.appointments;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.petware.PetWareObjectRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request object that sends an appointment request and reports whether the requested time is available
 */
public class SendAppointmentRequestRequest extends PetWareObjectRequest
{

    public static final String TAG = SendAppointmentRequestRequest.class.getSimpleName();

    public SendAppointmentRequestRequest(
            AppSettings aAppSettings,
            SendAppointmentRequestParams aParams,
            final SendAppointmentRequestListener listener,
            final String aVolleyTag)
    {

        super(
                Request.Method.POST,
                PetWareUtil.buildTargetUrl(
                        aAppSettings.getServiceEndpoints().getBasePetWareUrl(),
                        aAppSettings.getServiceEndpoints().getSendAppointment() != null ? aAppSettings.getServiceEndpoints().getSendAppointment() : "/Appointment/SendAppointmentRequest", // resource
                        aParams
                ),
                aParams.getJSONRequest(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
						SendAppointmentRequestResponse response = SendAppointmentRequestResponse.parse(object);
                        listener.onSendAppointmentRequestResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onSendAppointmentRequestErrorResponse(error);
                    }
                },
                aParams.getToken(),
                aVolleyTag
        );
    }

    /**
     * The service answers with a plain "true"/"false" body, which is wrapped into a JSON object
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse jsonResponse) {
		Response<JSONObject> response;
		try {
			// The body is decoded with the charset named in the response headers, so the
			// comparison below works on text rather than bytes.
			String jsonString = new String(jsonResponse.data, HttpHeaderParser.parseCharset(jsonResponse.headers));
			JSONObject jsonObject = new JSONObject();
			// Only an exact "true" counts as available: "false", "TRUE", "true\n" and a quoted
			// "\"true\"" all produce false.
			jsonObject.put("IsTimeAvailable", jsonString.equals("true"));
			// Cache headers are parsed from the same response, so Volley can cache this result
			// like any other reply.
			response = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(jsonResponse));
		} catch (UnsupportedEncodingException e) {
			// Either parse failure is returned as a ParseError, which reaches the error listener
			// rather than onResponse.
			response = Response.error(new ParseError(e));
		} catch (JSONException je) {
			response = Response.error(new ParseError(je));
		}
		return response;
    }

}
