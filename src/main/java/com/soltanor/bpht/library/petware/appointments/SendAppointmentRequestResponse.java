/*
 * Holds the availability flag. parse reads the JSON object built by the request back through Gson,
 * where @SerializedName maps the key "IsTimeAvailable" onto the field.
 */
package com.soltanor.bpht.library.petware.appointments;

import com.soltanor.bpht.library.gson.GsonFactory;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * POJO/Response for sending an appointment
 */
public class SendAppointmentRequestResponse
{
	/**
	 * If the key is missing, Gson leaves the primitive at its default of false.
	 */
	@SerializedName("IsTimeAvailable")
	boolean isTimeAvailable;

    public static SendAppointmentRequestResponse parse(JSONObject jsonObject)
    {
        SendAppointmentRequestResponse response = GsonFactory.createGson().fromJson(jsonObject.toString(), SendAppointmentRequestResponse.class);
        return response;
    }

	public boolean isTimeAvailable()
	{
		return isTimeAvailable;
	}

	public void setTimeAvailable(boolean isTimeAvailable)
	{
		this.isTimeAvailable = isTimeAvailable;
	}
}
