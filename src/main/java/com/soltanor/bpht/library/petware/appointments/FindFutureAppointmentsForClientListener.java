/*
 * Callback contract for the future-appointments lookup: the request calls the first method with
 * the parsed appointments, or the second with the Volley failure.
 */
package com.soltanor.bpht.library.petware.appointments;

import com.android.volley.VolleyError;

/** Listener for getting raw responses from FindFutureAppointmentsForClientRequest
 */
public interface FindFutureAppointmentsForClientListener {
    public void onFindFutureAppointmentsForClientResponse(FindFutureAppointmentsForClientResponse aFindFutureAppointmentsForClientResponse);
    public void onFindFutureAppointmentsForClientErrorResponse(VolleyError aVolleyError);
}
