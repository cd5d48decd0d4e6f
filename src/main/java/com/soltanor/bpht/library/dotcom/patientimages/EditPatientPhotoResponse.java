package com.soltanor.bpht.library.dotcom.patientimages;

import com.google.gson.annotations.SerializedName;

/**
 * Defines the response to the EditPhoto API call
 */
public class EditPatientPhotoResponse {

    // success is an attribute
    @SerializedName("success")
    private String success;
}
