package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * AppointmentReason describes why an appointment was made.
 */
public class AppointmentReason implements Serializable {

    @SerializedName("Identity")
    private int Identity;

    @SerializedName("Name")
    private String Name;
}
