package com.soltanor.bpht.library;

/**
 * {@link SoltanorTokenParams} extends {@link SoltanorParams} and adds a getToken method to fetch the
 * authorization token for a request.
 */
public interface SoltanorTokenParams extends SoltanorParams
{
    /**
     * The token is sent with the request; implementations should return the same value for the
     * whole request.
     */
    String getToken();
}
