/*
 * Holds one wellness plan's definition (a key, species, descriptions, age bounds, a flag, a
 * discount and start and end dates) as fields Gson maps by their @SerializedName keys, with a
 * plain getter and setter for each. No method relates the fields to one another: setters store
 * values as given, and equality is the inherited identity check.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * WellnessPlan class - a Data Transfer Object (DTO) for a wellness plan.
 *
 */
public class WellnessPlan implements Serializable {

    /**
     * Identity, SpeciesID, MinimumAge and MaximumAge are primitive ints, so an absent key leaves
     * 0, which cannot be told apart from a real 0.
     */
    @SerializedName("Identity")
    private int Identity;
    @SerializedName("WellnessplanKey")
    private String WellnessplanKey;
    @SerializedName("SpeciesID")
    private int SpeciesID;
    @SerializedName("Description")
    private String Description;
    @SerializedName("ShortDescription")
    private String ShortDescription;
    @SerializedName("MinimumAge")
    private int MinimumAge;
    @SerializedName("MaximumAge")
    private int MaximumAge;
    /**
     * A missing key leaves IsBCT false and DiscountPercentage 0.0.
     */
    @SerializedName("IsBCT")
    private boolean IsBCT;
    @SerializedName("DiscountPercentage")
    private double DiscountPercentage;
    /**
     * StartDate and EndDate are objects and stay null when absent, so code reading them must check
     * for null before calling DateTime methods.
     */
    @SerializedName("StartDate")
    private DateTime StartDate;
    @SerializedName("EndDate")
    private DateTime EndDate;

    public int getIdentity() {
        return Identity;
    }

    public void setIdentity(int identity) {
        Identity = identity;
    }

    public String getWellnessplanKey() {
        return WellnessplanKey;
    }

    public void setWellnessplanKey(String wellnessplanKey) {
        WellnessplanKey = wellnessplanKey;
    }

    public int getSpeciesID() {
        return SpeciesID;
    }

    public void setSpeciesID(int speciesID) {
        SpeciesID = speciesID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        ShortDescription = shortDescription;
    }

    public int getMinimumAge() {
        return MinimumAge;
    }

    public void setMinimumAge(int minimumAge) {
        MinimumAge = minimumAge;
    }

    public int getMaximumAge() {
        return MaximumAge;
    }

    public void setMaximumAge(int maximumAge) {
        MaximumAge = maximumAge;
    }

    public boolean isIsBCT() {
        return IsBCT;
    }

    public void setIsBCT(boolean isBCT) {
        IsBCT = isBCT;
    }

    public double getDiscountPercentage() {
        return DiscountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        DiscountPercentage = discountPercentage;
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

}
