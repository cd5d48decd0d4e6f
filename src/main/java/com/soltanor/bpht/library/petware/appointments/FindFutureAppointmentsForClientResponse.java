/*
 * Wraps the appointments decoded from a JSON array. parse turns the array back into text and lets
 * Gson fill a List<Appointment> through a TypeToken. It then stores that list in a fresh instance,
 * replacing the empty list the constructor created.
 */
package com.soltanor.bpht.library.petware.appointments;

import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Appointment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** POJO/Response for getting a client's future appointments
 */
public class FindFutureAppointmentsForClientResponse {
    /**
     * expected params as per json returned by the Petware service
     */

    List<Appointment> appointments;

    public FindFutureAppointmentsForClientResponse()
    {
        appointments = new ArrayList<Appointment>();
    }

    public static FindFutureAppointmentsForClientResponse parse(JSONArray aJSONObject)
    {

        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // List.class would lose, so Gson builds Appointment objects rather than maps.
        Type listType = new TypeToken<List<Appointment>>(){}.getType();
        List<Appointment> appointments = GsonFactory.createGson().fromJson(aJSONObject.toString(), listType);

        FindFutureAppointmentsForClientResponse findNextAppointmentsResponse = new FindFutureAppointmentsForClientResponse();
        findNextAppointmentsResponse.setAppointments(appointments);
        return findNextAppointmentsResponse;

    }

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public void setAppointments(List<Appointment> appointments) {
        this.appointments = appointments;
    }
}
