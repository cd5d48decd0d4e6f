/*
 * Carries the token and the appointment request to post. asString adds nothing to the URL, so the
 * appointment travels only as the JSON body that getJSONRequest produces.
 */
package com.soltanor.bpht.library.petware.appointments;

import com.soltanor.bpht.library.SoltanorParams;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.AppointmentRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Params object for sending an appointment request
 */
public class SendAppointmentRequestParams implements SoltanorParams {

    public String token;
    public AppointmentRequest appointmentRequest;

    public SendAppointmentRequestParams(String aToken, AppointmentRequest anAppointmentRequest) {
        token = aToken;
        appointmentRequest = anAppointmentRequest;

    }

    public String getToken() {
        return token;
    }

    @Override
    public String asString() {
        return "";
    }

    /**
     * Serialises the appointment with Gson and parses the text again into a JSONObject. If that
     * parse throws, the stack trace is printed and null is returned, and that null is then passed
     * on as the request body.
     */
    public JSONObject getJSONRequest()
    {
        JSONObject jsonRequest = null;
        try
        {
            String json = GsonFactory.createGson().toJson(appointmentRequest);
            jsonRequest = new JSONObject(json);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonRequest;
    }

}
