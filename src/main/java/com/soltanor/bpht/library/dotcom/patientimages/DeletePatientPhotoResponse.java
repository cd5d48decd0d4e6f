package com.soltanor.bpht.library.dotcom.patientimages;

/**
 * Defines the response to a delete photo request
 * from the DotCom APIs.
 */
public class DeletePatientPhotoResponse {
    /**
     * Filled by Gson in DeletePatientPhotoRequest; it stays null when the reply has no matching
     * key.
     */
    public String success;
}
