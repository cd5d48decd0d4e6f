/*
 * Holds the token and client ID for the future-appointments lookup; the token is read on its own,
 * while asString supplies the query fragment.
 */
package com.soltanor.bpht.library.petware.appointments;

import com.soltanor.bpht.library.SoltanorTokenParams;

/** Params object for requests that get a client's future appointments
 */
public class FindFutureAppointmentsForClientParams implements SoltanorTokenParams
{

    public String token;
    public String clientID;

    public FindFutureAppointmentsForClientParams(String aToken, String aClientID)
    {
        token = aToken;
        clientID = aClientID;
    }

    @Override
    public String getToken()
    {
        return token;
    }

    @Override
    public String asString()
    {
        // For clientID "42" this yields "&clientID=42"; a null clientID yields "&clientID=null".
        return "&clientID=" + clientID;
    }
}
