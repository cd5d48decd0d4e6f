/*
 * Holds one appointment as Gson maps it from web service JSON, each field bound to the key in its
 * SerializedName annotation, with getters and setters that only read and write fields.
 * Appointments sort by their AppointmentTime, and the patient and reason are nested objects read
 * from their own keys.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Appointment describes single appointment model.
 *
 */
public class Appointment implements Serializable, Comparable<Appointment> {

    @SerializedName("Patient")
    private Patient patient;

    @SerializedName("AppointmentTime")
    private DateTime time;

    @SerializedName("Comments")
    private String comments;

    @SerializedName("FurtherDescription")
    private String futherDescription;

    @SerializedName("AppointmentReason")
    private AppointmentReason reason;

    /**
     * HospitalID and the status code are boxed Integers, so they stay null rather than 0 when the
     * JSON omits them.
     */
    @SerializedName("HospitalID")
    private  Integer hospitalID;

    @SerializedName("AppointmentStatusCode")
    private Integer statusCode;

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public DateTime getTime() {
        return time;
    }

    public void setTime(DateTime time) {
        this.time = time;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getFutherDescription() {
        return futherDescription;
    }

    public void setFutherDescription(String futherDescription) {
        this.futherDescription = futherDescription;
    }

    public AppointmentReason getReason() {
        return reason;
    }

    public void setReason(AppointmentReason reason) {
        this.reason = reason;
    }

    public Integer getHospitalID() {
        return hospitalID;
    }

    public void setHospitalID(Integer hospitalID) {
        this.hospitalID = hospitalID;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Delegates to DateTime.compareTo, which orders by instant, so an earlier time gives a
     * negative result; a null time on this appointment throws NullPointerException.
     */
    @Override
    public int compareTo(Appointment another) {
        return this.time.compareTo(another.getTime());
    }
}
