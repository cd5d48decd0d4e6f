/*
 * Holds one breed record as Gson maps it from web service JSON, each field bound to the key in its
 * SerializedName annotation, so the capitalized Java field names can be renamed without changing
 * the JSON. Getters and setters only read and write fields, and breeds sort alphabetically by
 * Name.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Breed describes pet's breed.
 */
public class Breed implements Serializable, Comparable<Breed> {

    @SerializedName("Identity")
    private int Identity;

    @SerializedName("SpeciesID")
    private int SpeciesID;

    @SerializedName("BreedyKey")
    private String BreedyKey;

    @SerializedName("Name")
    private String Name;

    /**
     * Primitive booleans such as this read false when the JSON omits the key, so an absent key and
     * an explicit false look the same to callers.
     */
    @SerializedName("IsLargeBird")
    private boolean IsLargeBird;

    @SerializedName("IsUnknown")
    private boolean IsUnknown;

    /**
     * Object fields such as StartDate and EndDate stay null when their key is absent, unlike the
     * primitive fields, which fall back to 0 or false.
     */
    @SerializedName("StartDate")
    private DateTime StartDate;

    @SerializedName("EndDate")
    private DateTime EndDate;

    @SerializedName("IsActive")
    private boolean IsActive;

    public int getIdentity() {
        return Identity;
    }

    public void setIdentity(int identity) {
        Identity = identity;
    }

    public int getSpeciesID() {
        return SpeciesID;
    }

    public void setSpeciesID(int speciesID) {
        SpeciesID = speciesID;
    }

    public String getBreedyKey() {
        return BreedyKey;
    }

    public void setBreedyKey(String breedyKey) {
        BreedyKey = breedyKey;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isIsLargeBird() {
        return IsLargeBird;
    }

    public void setIsLargeBird(boolean isLargeBird) {
        IsLargeBird = isLargeBird;
    }

    public boolean isIsUnknown() {
        return IsUnknown;
    }

    public void setIsUnknown(boolean isUnknown) {
        IsUnknown = isUnknown;
    }

    public DateTime getStartDate() {
        return StartDate;
    }

    public void setStartDate(DateTime startDate) {
        StartDate = startDate;
    }

    public DateTime getEndDate() {
        return EndDate;
    }

    public void setEndDate(DateTime endDate) {
        EndDate = endDate;
    }

    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    /**
     * Uses String.compareTo, which is case-sensitive by character code, so Zebra sorts before
     * apple; a null Name on either breed throws NullPointerException.
     */
    @Override
    public int compareTo(Breed another) {
        return this.Name.compareTo(another.getName());
    }
}
