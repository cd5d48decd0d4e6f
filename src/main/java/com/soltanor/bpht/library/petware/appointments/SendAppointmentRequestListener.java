/*
 * Callback contract for SendAppointmentRequestRequest: one method receives the parsed availability
 * result, the other receives the Volley error.
 */
package com.soltanor.bpht.library.petware.appointments;

import com.android.volley.VolleyError;

/** Listener belonging to SendAppointmentRequest
 */
public interface SendAppointmentRequestListener {
    public void onSendAppointmentRequestResponse(SendAppointmentRequestResponse aSendAppointmentRequestResponse);
    public void onSendAppointmentRequestErrorResponse(VolleyError aVolleyError);
}
