/*
 * Holds one vaccination record as a flat set of fields that Gson fills from, or writes to, JSON
 * objects keyed by each @SerializedName annotation, with a plain getter and setter for every
 * field. Record identity rests on VaccinationID alone: equals and hashCode both read only that
 * field, so it must be set before an instance goes into a hash-based collection. Natural ordering,
 * used by Collections.sort or a TreeSet, follows Description instead, so the two notions of
 * sameness differ. toString dumps every field for logging or debugging.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Vaccination class - a Data Transfer Object (DTO) for a vaccination record.
 *
 */
public class Vaccination implements Serializable, Comparable<Vaccination> {

    /**
     * Each annotation fixes the JSON key to the exact field name, so renaming a Java field keeps
     * the wire format only while the annotation string stays the same.
     */
    @SerializedName("VaccinationID")
    private Long VaccinationID;
    @SerializedName("VaccinationAlternateID")
    private String VaccinationAlternateID;
    @SerializedName("VaccinationAlternateID2")
    private String VaccinationAlternateID2;
    /**
     * Boxed numeric types such as this Integer stay null when the JSON lacks the key, which lets
     * callers tell an absent value from zero.
     */
    @SerializedName("HospitalID")
    private Integer HospitalID;
    @SerializedName("InventoryID")
    private Integer InventoryID;
    @SerializedName("InventoryTypeID")
    private Integer InventoryTypeID;
    @SerializedName("PatientID")
    private String PatientID;
    /**
     * PortalPatientID, RouteCode, SiteCode and UsefulDays are primitive ints, so a missing key
     * leaves them at 0, indistinguishable from a real 0.
     */
    @SerializedName("PortalPatientID")
    private int PortalPatientID;
    @SerializedName("VendorID")
    private Integer VendorID;
    @SerializedName("InvoiceID")
    private Integer InvoiceID;
    @SerializedName("InvoiceLineItemID")
    private Long InvoiceLineItemID;
    @SerializedName("MedicalRecordID")
    private Integer MedicalRecordID;
    @SerializedName("EncounterID")
    private Integer EncounterID;
    @SerializedName("DoctorID")
    private Integer DoctorID;
    @SerializedName("StatusCode")
    private Integer StatusCode;
    @SerializedName("Description")
    private String Description;
    @SerializedName("LotNumber")
    private String LotNumber;
    /**
     * Date fields are Joda DateTime objects rather than strings, and a missing key leaves them
     * null.
     */
    @SerializedName("LotExpirationDate")
    private DateTime LotExpirationDate;
    @SerializedName("VaccineTypeCode")
    private String VaccineTypeCode;
    @SerializedName("RouteCode")
    private int RouteCode;
    @SerializedName("SiteCode")
    private int SiteCode;
    @SerializedName("UsefulDays")
    private int UsefulDays;
    @SerializedName("OrderDate")
    private DateTime OrderDate;
    @SerializedName("ReceivedDate")
    private DateTime ReceivedDate;
    @SerializedName("PatientWeight")
    private Double PatientWeight;
    @SerializedName("RabiesTagNumber")
    private String RabiesTagNumber;
    @SerializedName("CountyRabiesTagNumber")
    private String CountyRabiesTagNumber;
    @SerializedName("PetCounty")
    private String PetCounty;
    /**
     * Primitive booleans like this one and IsFromClient read as false when the key is absent.
     */
    @SerializedName("IsClinicalStudy")
    private boolean IsClinicalStudy;
    @SerializedName("IsFromClient")
    private boolean IsFromClient;
    @SerializedName("DoctorName")
    private String DoctorName;
    @SerializedName("ChangeDate")
    private DateTime ChangeDate;
    @SerializedName("HospitalLocation")
    private String HospitalLocation;

    public Long getVaccinationID() {
        return VaccinationID;
    }

    public void setVaccinationID(Long VaccinationID) {
        this.VaccinationID = VaccinationID;
    }

    public String getVaccinationAlternateID() {
        return VaccinationAlternateID;
    }

    public void setVaccinationAlternateID(String VaccinationAlternateID) {
        this.VaccinationAlternateID = VaccinationAlternateID;
    }

    public String getVaccinationAlternateID2() {
        return VaccinationAlternateID2;
    }

    public void setVaccinationAlternateID2(String VaccinationAlternateID2) {
        this.VaccinationAlternateID2 = VaccinationAlternateID2;
    }

    public Integer getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(Integer HospitalID) {
        this.HospitalID = HospitalID;
    }

    public Integer getInventoryID() {
        return InventoryID;
    }

    public void setInventoryID(Integer InventoryID) {
        this.InventoryID = InventoryID;
    }

    public Integer getInventoryTypeID() {
        return InventoryTypeID;
    }

    public void setInventoryTypeID(Integer InventoryTypeID) {
        this.InventoryTypeID = InventoryTypeID;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String PatientID) {
        this.PatientID = PatientID;
    }

    public int getPortalPatientID() {
        return PortalPatientID;
    }

    public void setPortalPatientID(int PortalPatientID) {
        this.PortalPatientID = PortalPatientID;
    }

    public Integer getVendorID() {
        return VendorID;
    }

    public void setVendorID(Integer VendorID) {
        this.VendorID = VendorID;
    }

    public Integer getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(Integer InvoiceID) {
        this.InvoiceID = InvoiceID;
    }

    public Long getInvoiceLineItemID() {
        return InvoiceLineItemID;
    }

    public void setInvoiceLineItemID(Long InvoiceLineItemID) {
        this.InvoiceLineItemID = InvoiceLineItemID;
    }

    public Integer getMedicalRecordID() {
        return MedicalRecordID;
    }

    public void setMedicalRecordID(Integer MedicalRecordID) {
        this.MedicalRecordID = MedicalRecordID;
    }

    public Integer getEncounterID() {
        return EncounterID;
    }

    public void setEncounterID(Integer EncounterID) {
        this.EncounterID = EncounterID;
    }

    public Integer getDoctorID() {
        return DoctorID;
    }

    public void setDoctorID(Integer DoctorID) {
        this.DoctorID = DoctorID;
    }

    public Integer getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(Integer StatusCode) {
        this.StatusCode = StatusCode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getLotNumber() {
        return LotNumber;
    }

    public void setLotNumber(String LotNumber) {
        this.LotNumber = LotNumber;
    }

    public DateTime getLotExpirationDate() {
        return LotExpirationDate;
    }

    public void setLotExpirationDate(DateTime LotExpirationDate) {
        this.LotExpirationDate = LotExpirationDate;
    }

    public String getVaccineTypeCode() {
        return VaccineTypeCode;
    }

    public void setVaccineTypeCode(String VaccineTypeCode) {
        this.VaccineTypeCode = VaccineTypeCode;
    }

    public int getRouteCode() {
        return RouteCode;
    }

    /**
     * From here on the parameter names start lower-case and no longer shadow the field, so the
     * bare assignment writes the field; the earlier setters need this. because their parameters
     * repeat the field name exactly.
     */
    public void setRouteCode(int routeCode) {
        RouteCode = routeCode;
    }

    public int getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(int siteCode) {
        SiteCode = siteCode;
    }

    public int getUsefulDays() {
        return UsefulDays;
    }

    public void setUsefulDays(int usefulDays) {
        UsefulDays = usefulDays;
    }

    public DateTime getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(DateTime orderDate) {
        OrderDate = orderDate;
    }

    public DateTime getReceivedDate() {
        return ReceivedDate;
    }

    public void setReceivedDate(DateTime receivedDate) {
        ReceivedDate = receivedDate;
    }

    public Double getPatientWeight() {
        return PatientWeight;
    }

    public void setPatientWeight(Double patientWeight) {
        PatientWeight = patientWeight;
    }

    public String getRabiesTagNumber() {
        return RabiesTagNumber;
    }

    public void setRabiesTagNumber(String rabiesTagNumber) {
        RabiesTagNumber = rabiesTagNumber;
    }

    public String getCountyRabiesTagNumber() {
        return CountyRabiesTagNumber;
    }

    public void setCountyRabiesTagNumber(String countyRabiesTagNumber) {
        CountyRabiesTagNumber = countyRabiesTagNumber;
    }

    public String getPetCounty() {
        return PetCounty;
    }

    public void setPetCounty(String petCounty) {
        PetCounty = petCounty;
    }

    public boolean isIsClinicalStudy() {
        return IsClinicalStudy;
    }

    public void setIsClinicalStudy(boolean isClinicalStudy) {
        IsClinicalStudy = isClinicalStudy;
    }

    public boolean isIsFromClient() {
        return IsFromClient;
    }

    public void setIsFromClient(boolean isFromClient) {
        IsFromClient = isFromClient;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public DateTime getChangeDate() {
        return ChangeDate;
    }

    public void setChangeDate(DateTime changeDate) {
        ChangeDate = changeDate;
    }

    public String getHospitalLocation() {
        return HospitalLocation;
    }

    public void setHospitalLocation(String hospitalLocation) {
        HospitalLocation = hospitalLocation;
    }

    /**
     * Orders by Description using String.compareTo, which compares UTF-16 code units and is
     * case-sensitive: "DHPP" against "Rabies" gives 'D'(68) minus 'R'(82) = -14, so DHPP sorts
     * first, yet every upper-case initial sorts before any lower-case one. A null Description on
     * either record throws NullPointerException. Two records with the same Description compare as
     * 0 even when their VaccinationIDs differ, so a TreeSet built on this ordering keeps only one
     * of them.
     */
    @Override
    public int compareTo(Vaccination another) {

        // Sorted by Description ascending.
        return this.getDescription().compareTo(another.getDescription());
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while numbers, booleans and dates are not;
        // null fields print as the text null, and each DateTime appears through its own toString.
        return "Vaccination{" +
                "VaccinationID=" + VaccinationID +
                ", VaccinationAlternateID='" + VaccinationAlternateID + '\'' +
                ", VaccinationAlternateID2='" + VaccinationAlternateID2 + '\'' +
                ", HospitalID=" + HospitalID +
                ", InventoryID=" + InventoryID +
                ", InventoryTypeID=" + InventoryTypeID +
                ", PatientID='" + PatientID + '\'' +
                ", PortalPatientID=" + PortalPatientID +
                ", VendorID=" + VendorID +
                ", InvoiceID=" + InvoiceID +
                ", InvoiceLineItemID=" + InvoiceLineItemID +
                ", MedicalRecordID=" + MedicalRecordID +
                ", EncounterID=" + EncounterID +
                ", DoctorID=" + DoctorID +
                ", StatusCode=" + StatusCode +
                ", Description='" + Description + '\'' +
                ", LotNumber='" + LotNumber + '\'' +
                ", LotExpirationDate=" + LotExpirationDate +
                ", VaccineTypeCode='" + VaccineTypeCode + '\'' +
                ", RouteCode=" + RouteCode +
                ", SiteCode=" + SiteCode +
                ", UsefulDays=" + UsefulDays +
                ", OrderDate=" + OrderDate +
                ", ReceivedDate=" + ReceivedDate +
                ", PatientWeight=" + PatientWeight +
                ", RabiesTagNumber='" + RabiesTagNumber + '\'' +
                ", CountyRabiesTagNumber='" + CountyRabiesTagNumber + '\'' +
                ", PetCounty='" + PetCounty + '\'' +
                ", IsClinicalStudy=" + IsClinicalStudy +
                ", IsFromClient=" + IsFromClient +
                ", DoctorName='" + DoctorName + '\'' +
                ", ChangeDate=" + ChangeDate +
                ", HospitalLocation='" + HospitalLocation + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Starts true so the identity branch and a matching ID both fall through to return true;
        // only the class-mismatch and ID-mismatch branches clear it.
        boolean equal = true;

        // The same reference short-cuts to true without touching VaccinationID, so an instance
        // equals itself even while its ID is null.
        if (this == o) {
            equal = true;
        } else if (o == null || getClass() != o.getClass()) {
            // Comparing getClass rather than using instanceof means a subclass instance is never
            // equal to a plain Vaccination, which keeps equals symmetric.
            equal = false;
        } else {
            // Long.equals compares values, so two separately boxed 42L IDs still match; a null
            // VaccinationID on this side throws NullPointerException, while a null only on the
            // other side yields false.
            Vaccination that = (Vaccination) o;

            // Vaccination instances are "equal" iff VaccinationIDs are equal.
            if (!VaccinationID.equals(that.VaccinationID)) {
                equal = false;
            }
        }

        return equal;
    }

    /**
     * Hashes the same single field that equals compares, so equal records land in the same bucket;
     * it throws NullPointerException while VaccinationID is null.
     */
    @Override
    public int hashCode() {
        return VaccinationID.hashCode();
    }
}
