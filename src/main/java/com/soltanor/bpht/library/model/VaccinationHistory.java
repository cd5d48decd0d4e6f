/*
 * Holds one entry of a vaccination history (due date, date given, description, doctor, hospital
 * and change date), mapped from JSON by the @SerializedName keys with a getter and setter per
 * field. It overrides neither equals nor hashCode, so two entries with identical values are still
 * distinct objects in sets and maps.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * VaccinationHistory class - a Data Transfer Object (DTO) for a vaccination history entry.
 *
 */
public class VaccinationHistory implements Serializable {

    @SerializedName("DueDate")
    private DateTime DueDate;
    @SerializedName("DateGiven")
    private DateTime DateGiven;
    @SerializedName("Description")
    private String Description;
    @SerializedName("Doctor")
    private String Doctor;
    /**
     * Every field is a reference type, so any key missing from the JSON leaves that field null,
     * including HospitalID and DateGiven.
     */
    @SerializedName("HospitalID")
    private Integer HospitalID;
    @SerializedName("ChangeDate")
    private DateTime ChangeDate;

    public DateTime getDueDate() {
        return DueDate;
    }

    public void setDueDate(DateTime dueDate) {
        DueDate = dueDate;
    }

    public DateTime getDateGiven() {
        return DateGiven;
    }

    public void setDateGiven(DateTime dateGiven) {
        DateGiven = dateGiven;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDoctor() {
        return Doctor;
    }

    public void setDoctor(String doctor) {
        Doctor = doctor;
    }

    public Integer getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(Integer hospitalID) {
        HospitalID = hospitalID;
    }

    public DateTime getChangeDate() {
        return ChangeDate;
    }

    public void setChangeDate(DateTime changeDate) {
        ChangeDate = changeDate;
    }

}
