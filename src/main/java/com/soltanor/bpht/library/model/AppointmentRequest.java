/*
 * A plain data holder for an appointment request: callers fill it through setters, and Gson maps
 * each field to the JSON key named in its @SerializedName. Only the time, hospital ID, patient ID
 * and patient name can be read back in Java.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * AppointmentRequest describes a request for an appointment, sent to a hospital by SendAppointmentRequest.
 */
public class AppointmentRequest implements Serializable {

    /**
     * A Joda DateTime keeps its time zone; the JSON form it takes depends on the type adapters of
     * the Gson instance that serializes it.
     */
    @SerializedName("AppointmentTime")
    private DateTime AppointmentTime;

    /**
     * The client fields have setters but no getters here. Gson reads fields directly, not through
     * getters, so their values still reach the JSON.
     */
    @SerializedName("ClientFirstName")
    private String ClientFirstName;

    @SerializedName("ClientLastName")
    private String ClientLastName;

    @SerializedName("ClientPhone")
    private String ClientPhone;

    @SerializedName("ClientID")
    private String ClientID;

    /**
     * Unset int fields stay 0 and are written as 0. Unset Strings stay null, which Gson leaves out
     * unless it is set to serialize nulls.
     */
    @SerializedName("HospitalID")
    private int HospitalID;

    @SerializedName("PatientID")
    private String PatientID;

    @SerializedName("PatientName")
    private String PatientName;

    /**
     * Takes any string unchecked; Pet.Gender.getSexCode() yields the codes "M", "MN", "F" and
     * "FS".
     */
    @SerializedName("PatientSexCode")
    private String PatientSexCode;

    @SerializedName("PatientSpeciesID")
    private int PatientSpeciesID;

    /**
     * Holds only the reason's ID, not an AppointmentReason object.
     */
    @SerializedName("AppointmentReasonID")
    private int AppointmentReasonID;

    @SerializedName("AppointmentStatusCode")
    private int AppointmentStatusCode;

    @SerializedName("Comments")
    private String Comments;

    @SerializedName("FurtherDescription")
    private String FurtherDescription;

    public DateTime getAppointmentTime() {
        return AppointmentTime;
    }

    public void setAppointmentTime(DateTime appointmentTime) {
        AppointmentTime = appointmentTime;
    }

    public void setClientFirstName(String clientFirstName) {
        ClientFirstName = clientFirstName;
    }

    public void setClientLastName(String clientLastName) {
        ClientLastName = clientLastName;
    }

    public void setClientPhone(String clientPhone) {
        ClientPhone = clientPhone;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public int getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(int hospitalID) {
        HospitalID = hospitalID;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public void setPatientSexCode(String patientSexCode) {
        PatientSexCode = patientSexCode;
    }

    public void setPatientSpeciesID(int patientSpeciesID) {
        PatientSpeciesID = patientSpeciesID;
    }

    public void setAppointmentReasonID(int appointmentReasonID) {
        AppointmentReasonID = appointmentReasonID;
    }

    public void setAppointmentStatusCode(int appointmentStatusCode) {
        AppointmentStatusCode = appointmentStatusCode;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public void setFurtherDescription(String furtherDescription) {
        FurtherDescription = furtherDescription;
    }
}
