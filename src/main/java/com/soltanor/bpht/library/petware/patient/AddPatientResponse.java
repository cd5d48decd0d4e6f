package com.soltanor.bpht.library.petware.patient;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to AddPatient: the new patient's Identity.
 */
public class AddPatientResponse {

    @SerializedName("Identity")
    private String Identity;

    public String getIdentity() {
        return Identity;
    }
}
