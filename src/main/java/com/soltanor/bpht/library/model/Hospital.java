/*
 * Holds one hospital record as Gson reads it from JSON, each field bound to the key named in its
 * @SerializedName annotation, plus a distanceFromSearch value that callers fill in after a
 * location search. Identity rests on HospitalID alone: equals and hashCode use only that number,
 * so two copies of the same hospital with differing details match in sets and maps. Sorting goes
 * by distanceFromSearch instead, so that value must be set on every element of a list before the
 * list is sorted. The accessors add no checks or conversions.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Gson fills fields by reflection through the implicit no-arg constructor, so any key absent from
 * the JSON leaves its field at the Java default: 0 for the ints, 0.0 for the coordinates, false
 * for the flags and null for the strings and dates. Serializable lets instances be serialized
 * whole, and the Joda DateTime fields go along with them.
 */
public class Hospital implements Serializable, Comparable<Hospital>{
    /**
     * Sole identity key for equals and hashCode; changing it on an object already held in a
     * HashSet, or used as a HashMap key, makes that entry unreachable by lookup.
     */
    @SerializedName("HospitalID")
    private int HospitalID;

    @SerializedName("HospitalNumber")
    private int HospitalNumber;

    @SerializedName("HospitalTypeID")
    private int HospitalTypeID;

    /**
     * Kept as free text, separate from the numeric HospitalID, and not used in equality.
     */
    @SerializedName("AlternateHospitalID")
    private String AlternateHospitalID;

    @SerializedName("Name")
    private String Name;

    @SerializedName("StreetAddress1")
    private String StreetAddress1;

    @SerializedName("StreetAddress2")
    private String StreetAddress2;

    @SerializedName("City")
    private String City;

    @SerializedName("State")
    private String State;

    @SerializedName("Zip")
    private String Zip;

    @SerializedName("PhoneNumber")
    private String PhoneNumber;

    @SerializedName("PriceLevelID")
    private int PriceLevelID;

    /**
     * Gson has no built-in Joda adapter, so reading OpenDate and CreateDate from JSON depends on a
     * DateTime type adapter being registered on the Gson instance used.
     */
    @SerializedName("OpenDate")
    private DateTime OpenDate;

    /**
     * Unlike OpenDate, held as the raw string from the JSON and never parsed here.
     */
    @SerializedName("CloseDate")
    private String CloseDate;

    /**
     * Coordinates default to 0.0 when the JSON lacks them, so a missing location reads as a real
     * point rather than as absent.
     */
    @SerializedName("HospitalLatitude")
    private double HospitalLatitude;

    @SerializedName("HospitalLongitude")
    private double HospitalLongitude;

    @SerializedName("IsInsidePetSmart")
    private boolean IsInsidePetSmart;

    /**
     * Day hours are stored as the strings the JSON supplies, with no parsing or validation in this
     * class, and are read back unchanged through their getters.
     */
    @SerializedName("SundayCloseHour")
    private String SundayCloseHour;

    @SerializedName("SaturdayOpenHour")
    private String SaturdayOpenHour;

    @SerializedName("SaturdayCloseHour")
    private String SaturdayCloseHour;

    @SerializedName("SundayOpenHour")
    private String SundayOpenHour;

    @SerializedName("IsBonusOptIn")
    private boolean IsBonusOptIn;

    @SerializedName("CreateDate")
    private DateTime CreateDate;

    @SerializedName("MondayCloseHour")
    private String MondayCloseHour;

    @SerializedName("MondayOpenHour")
    private String MondayOpenHour;

    @SerializedName("ChangedBy")
    private String ChangedBy;

    @SerializedName("IsBonusFinalReportRun")
    private boolean IsBonusFinalReportRun;

    @SerializedName("IsBankingActive")
    private boolean IsBankingActive;

    @SerializedName("CreatedBy")
    private String CreatedBy;

    @SerializedName("FridayCloseHour")
    private String FridayCloseHour;

    @SerializedName("TuesdayCloseHour")
    private String TuesdayCloseHour;

    @SerializedName("WednesdayCloseHour")
    private String WednesdayCloseHour;

    @SerializedName("ThursdayOpenHour")
    private String ThursdayOpenHour;

    @SerializedName("ThursdayCloseHour")
    private String ThursdayCloseHour;

    @SerializedName("WednesdayOpenHour")
    private String WednesdayOpenHour;

    @SerializedName("FridayOpenHour")
    private String FridayOpenHour;

    @SerializedName("TuesdayOpenHour")
    private String TuesdayOpenHour;

    /**
     * Stored as given; this class applies it to none of the hour or date fields.
     */
    @SerializedName("TimeZoneOffset")
    private int TimeZoneOffset;

    private Double distanceFromSearch;


    public double getHospitalLatitude() {
        return HospitalLatitude;
    }

    public void setHospitalLatitude(double hospitalLatitude) {
        HospitalLatitude = hospitalLatitude;
    }

    /**
     * Accessors keep the Is prefix of the boolean field names, giving names such as
     * isIsInsidePetSmart; renaming them breaks any caller that uses these names.
     */
    public boolean isIsInsidePetSmart() {
        return IsInsidePetSmart;
    }

    public void setIsInsidePetSmart(boolean isInsidePetSmart) {
        IsInsidePetSmart = isInsidePetSmart;
    }

    public String getSundayCloseHour() {
        return SundayCloseHour;
    }

    public void setSundayCloseHour(String sundayCloseHour) {
        SundayCloseHour = sundayCloseHour;
    }

    public String getSaturdayOpenHour() {
        return SaturdayOpenHour;
    }

    public void setSaturdayOpenHour(String saturdayOpenHour) {
        SaturdayOpenHour = saturdayOpenHour;
    }

    public String getSaturdayCloseHour() {
        return SaturdayCloseHour;
    }

    public void setSaturdayCloseHour(String saturdayCloseHour) {
        SaturdayCloseHour = saturdayCloseHour;
    }

    public String getSundayOpenHour() {
        return SundayOpenHour;
    }

    public void setSundayOpenHour(String sundayOpenHour) {
        SundayOpenHour = sundayOpenHour;
    }

    public double getHospitalLongitude() {
        return HospitalLongitude;
    }

    public void setHospitalLongitude(double hospitalLongitude) {
        HospitalLongitude = hospitalLongitude;
    }

    public boolean isIsBonusOptIn() {
        return IsBonusOptIn;
    }

    public void setIsBonusOptIn(boolean isBonusOptIn) {
        IsBonusOptIn = isBonusOptIn;
    }

    public int getHospitalNumber() {
        return HospitalNumber;
    }

    public void setHospitalNumber(int hospitalNumber) {
        HospitalNumber = hospitalNumber;
    }

    /**
     * Returns the stored DateTime reference itself; Joda DateTime is immutable, so callers cannot
     * alter the hospital's date through it.
     */
    public DateTime getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(DateTime createDate) {
        CreateDate = createDate;
    }

    public String getMondayCloseHour() {
        return MondayCloseHour;
    }

    public void setMondayCloseHour(String mondayCloseHour) {
        MondayCloseHour = mondayCloseHour;
    }

    public String getMondayOpenHour() {
        return MondayOpenHour;
    }

    public void setMondayOpenHour(String mondayOpenHour) {
        MondayOpenHour = mondayOpenHour;
    }

    public int getPriceLevelID() {
        return PriceLevelID;
    }

    public void setPriceLevelID(int priceLevelID) {
        PriceLevelID = priceLevelID;
    }

    public String getChangedBy() {
        return ChangedBy;
    }

    public void setChangedBy(String changedBy) {
        ChangedBy = changedBy;
    }


    public boolean isIsBonusFinalReportRun() {
        return IsBonusFinalReportRun;
    }

    public void setIsBonusFinalReportRun(boolean isBonusFinalReportRun) {
        IsBonusFinalReportRun = isBonusFinalReportRun;
    }

    public DateTime getOpenDate() {
        return OpenDate;
    }

    public void setOpenDate(DateTime openDate) {
        OpenDate = openDate;
    }

    public String getAlternateHospitalID() {
        return AlternateHospitalID;
    }

    public void setAlternateHospitalID(String alternateHospitalID) {
        AlternateHospitalID = alternateHospitalID;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public String getTuesdayCloseHour() {
        return TuesdayCloseHour;
    }

    public void setTuesdayCloseHour(String tuesdayCloseHour) {
        TuesdayCloseHour = tuesdayCloseHour;
    }

    public String getStreetAddress2() {
        return StreetAddress2;
    }

    public void setStreetAddress2(String streetAddress2) {
        StreetAddress2 = streetAddress2;
    }

    public String getFridayCloseHour() {
        return FridayCloseHour;
    }

    public void setFridayCloseHour(String fridayCloseHour) {
        FridayCloseHour = fridayCloseHour;
    }

    public String getStreetAddress1() {
        return StreetAddress1;
    }

    public void setStreetAddress1(String streetAddress1) {
        StreetAddress1 = streetAddress1;
    }


    public String getWednesdayCloseHour() {
        return WednesdayCloseHour;
    }

    public void setWednesdayCloseHour(String wednesdayCloseHour) {
        WednesdayCloseHour = wednesdayCloseHour;
    }

    public String getThursdayOpenHour() {
        return ThursdayOpenHour;
    }

    public void setThursdayOpenHour(String thursdayOpenHour) {
        ThursdayOpenHour = thursdayOpenHour;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public boolean isIsBankingActive() {
        return IsBankingActive;
    }

    public void setIsBankingActive(boolean isBankingActive) {
        IsBankingActive = isBankingActive;
    }

    public String getThursdayCloseHour() {
        return ThursdayCloseHour;
    }

    public void setThursdayCloseHour(String thursdayCloseHour) {
        ThursdayCloseHour = thursdayCloseHour;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getWednesdayOpenHour() {
        return WednesdayOpenHour;
    }

    public void setWednesdayOpenHour(String wednesdayOpenHour) {
        WednesdayOpenHour = wednesdayOpenHour;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public int getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(int hospitalID) {
        HospitalID = hospitalID;
    }

    public int getHospitalTypeID() {
        return HospitalTypeID;
    }

    public void setHospitalTypeID(int hospitalTypeID) {
        HospitalTypeID = hospitalTypeID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCloseDate() {
        return CloseDate;
    }

    public void setCloseDate(String closeDate) {
        CloseDate = closeDate;
    }

    public String getFridayOpenHour() {
        return FridayOpenHour;
    }

    public void setFridayOpenHour(String fridayOpenHour) {
        FridayOpenHour = fridayOpenHour;
    }

    public String getTuesdayOpenHour() {
        return TuesdayOpenHour;
    }

    public void setTuesdayOpenHour(String tuesdayOpenHour) {
        TuesdayOpenHour = tuesdayOpenHour;
    }

    public int getTimeZoneOffset() {
        return TimeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        TimeZoneOffset = timeZoneOffset;
    }

    /**
     * Returns null for any hospital whose distance was never set.
     */
    public Double getDistanceFromSearch() {
        return distanceFromSearch;
    }

    /**
     * Must be called on every hospital in a collection before that collection is sorted, since
     * compareTo calls methods on this value.
     */
    public void setDistanceFromSearch(Double distanceFromSearch) {
        this.distanceFromSearch = distanceFromSearch;
    }

    @Override
    public boolean equals(Object o) {
        // Matches when the other object is a Hospital with the same HospitalID, ignoring every
        // other field; instanceof also admits subclasses and yields false for null.
        return this == o || (o instanceof Hospital && this.HospitalID == ((Hospital)o).HospitalID);
    }

    @Override
    public int hashCode() {
        // Returning the ID itself keeps hash codes in step with equals, because equal hospitals
        // share an ID; hospitals 12 and 40 hash to 12 and 40.
        return HospitalID;
    }

    @Override
    public int compareTo(Hospital another) {
        // Orders by ascending distanceFromSearch: distances of 1.5 and 2.0 give a negative result,
        // so the nearer hospital sorts first. A null distance throws NullPointerException, either
        // from calling compareTo on a null receiver (this side) or inside Double.compareTo (the
        // other side). Two different hospitals at the same distance compare as 0 although equals
        // is false, so a TreeSet or TreeMap built on this order keeps only one of them.
        return getDistanceFromSearch().compareTo(another.getDistanceFromSearch());
    }

    @Override
    public String toString() {
        // Builds a one-line dump of the fields for logging, with string values in single quotes
        // and null fields printed as the word null.
        return "Hospital{" +
                "HospitalLatitude=" + HospitalLatitude +
                ", IsInsidePetSmart=" + IsInsidePetSmart +
                ", SundayCloseHour='" + SundayCloseHour + '\'' +
                ", SaturdayOpenHour='" + SaturdayOpenHour + '\'' +
                ", SaturdayCloseHour='" + SaturdayCloseHour + '\'' +
                ", SundayOpenHour='" + SundayOpenHour + '\'' +
                ", HospitalLongitude=" + HospitalLongitude +
                ", IsBonusOptIn=" + IsBonusOptIn +
                ", HospitalNumber=" + HospitalNumber +
                ", CreateDate=" + CreateDate +
                ", MondayCloseHour='" + MondayCloseHour + '\'' +
                ", MondayOpenHour='" + MondayOpenHour + '\'' +
                ", PriceLevelID=" + PriceLevelID +
                ", ChangedBy='" + ChangedBy + '\'' +
                ", IsBonusFinalReportRun=" + IsBonusFinalReportRun +
                ", OpenDate=" + OpenDate +
                ", AlternateHospitalID='" + AlternateHospitalID + '\'' +
                ", Zip='" + Zip + '\'' +
                ", TuesdayCloseHour='" + TuesdayCloseHour + '\'' +
                ", StreetAddress2='" + StreetAddress2 + '\'' +
                ", FridayCloseHour='" + FridayCloseHour + '\'' +
                ", StreetAddress1='" + StreetAddress1 + '\'' +
                ", WednesdayCloseHour='" + WednesdayCloseHour + '\'' +
                ", ThursdayOpenHour='" + ThursdayOpenHour + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", IsBankingActive=" + IsBankingActive +
                ", ThursdayCloseHour='" + ThursdayCloseHour + '\'' +
                ", City='" + City + '\'' +
                ", Name='" + Name + '\'' +
                ", WednesdayOpenHour='" + WednesdayOpenHour + '\'' +
                ", State='" + State + '\'' +
                ", HospitalID=" + HospitalID +
                ", HospitalTypeID=" + HospitalTypeID +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", CloseDate='" + CloseDate + '\'' +
                ", FridayOpenHour='" + FridayOpenHour + '\'' +
                ", TuesdayOpenHour='" + TuesdayOpenHour + '\'' +
                ", distanceFromSearch=" + distanceFromSearch +
                '}';
    }
}
