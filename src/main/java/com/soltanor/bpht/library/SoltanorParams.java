package com.soltanor.bpht.library;

/**
 * {@link SoltanorParams} supplies the parameters that are appended to a request URL.
 */
public interface SoltanorParams
{
    /**
     * The result is appended verbatim after the endpoint, so it must carry its own leading
     * separator and encoding.
     */
    String asString();
}
