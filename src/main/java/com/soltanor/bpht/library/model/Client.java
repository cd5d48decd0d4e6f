/*
 * A Gson data holder for a client record: each field maps to the JSON key in its @SerializedName,
 * and every field has a getter and setter that check nothing. Being Serializable, it can go into a
 * Bundle or an Intent extra whole.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Client describes the owner of the pets, as PetWare holds them.
 */
public class Client implements Serializable {

    /**
     * A String, like the ClientID that AppointmentRequest takes.
     */
    @SerializedName("ClientID")
    private String ClientID;

    @SerializedName("FirstName")
    private String FirstName;

    @SerializedName("LastName")
    private String LastName;

    @SerializedName("Email")
    private String Email;

    @SerializedName("CellPhoneNumber")
    private String CellPhoneNumber;

    /**
     * An int like AppointmentRequest's HospitalID; it stays 0 when the JSON has no such key.
     */
    @SerializedName("LastHospitalVisited")
    private int LastHospitalVisited;

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getCellPhoneNumber() {
        return CellPhoneNumber;
    }

    public void setCellPhoneNumber(String cellPhoneNumber) {
        CellPhoneNumber = cellPhoneNumber;
    }

    public int getLastHospitalVisited() {
        return LastHospitalVisited;
    }

    public void setLastHospitalVisited(int lastHospitalVisited) {
        LastHospitalVisited = lastHospitalVisited;
    }
}
