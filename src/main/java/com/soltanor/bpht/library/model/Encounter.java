/*
 * Holds one encounter as Gson maps it from web service JSON, each field bound to the exact key in
 * its SerializedName annotation, with getters and setters that only read and write fields.
 * Identity and ordering use different fields: equals and hashCode look only at EncounterID, while
 * compareTo orders by SortOrder. Only ScheduledTime is a DateTime, so only it goes through
 * DateTime handling; the other time-like values stay as the raw JSON strings.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Encounter describes Encounter model.
 *
 */
public class Encounter implements Serializable, Comparable<Encounter> {

    /**
     * Sole input to equals and hashCode; as a primitive int it reads 0 when the JSON has no
     * EncounterID key, so two encounters both lacking the key count as equal.
     */
    @SerializedName("EncounterID")
    private  int EncounterID;

    @SerializedName("EncounterAlternateID")
    private String EncounterAlternateID;

    @SerializedName("EncounterAlternateID2")
    private String EncounterAlternateID2;

    @SerializedName("HospitalID")
    private  int HospitalID;

    @SerializedName("PortalInvoiceID")
    private  int PortalInvoiceID;

    @SerializedName("InvoiceID")
    private String InvoiceID;

    @SerializedName("PetID")
    private  int PetID;

    @SerializedName("PatientID")
    private  String PatientID;

    /**
     * Kept as a String, so no date parsing happens; callers get the text exactly as the JSON
     * carried it, and the same holds for TimeOut, LastFoodTime and PickupProposalTime.
     */
    @SerializedName("TimeIn")
    private String TimeIn;

    @SerializedName("TimeOut")
    private String TimeOut;

    /**
     * Primitive double, so a missing key leaves 0.0; IsPatientWeightActual below it is a separate
     * flag read from its own key.
     */
    @SerializedName("PatientCurrentWeight")
    private  double PatientCurrentWeight;

    @SerializedName("IsPatientWeightActual")
    private  boolean IsPatientWeightActual;

    @SerializedName("ProviderDoctorID")
    private int ProviderDoctorID;

    @SerializedName("EmergencyContactID")
    private  int EmergencyContactID;

    /**
     * The JSON key is the lowercase statusCode, unlike the capitalized keys around it; Gson
     * matches keys by exact case, so a payload sending StatusCode would leave this 0.
     */
    @SerializedName("statusCode")
    private  int statusCode;

    @SerializedName("AppointmentReasonID")
    private  int AppointmentReasonID;

    @SerializedName("AppointmentTypeID")
    private  int AppointmentTypeID;

    @SerializedName("RequiredTimInMin")
    private  int RequiredTimInMin;

    /**
     * The one DateTime field here, so it is the only value decoded from the web service date form;
     * toString prints it through DateTime's own toString inside quotes.
     */
    @SerializedName("ScheduledTime")
    private  DateTime ScheduledTime;

    @SerializedName("LastFoodTime")
    private String LastFoodTime;

    @SerializedName("PickupProposalTime")
    private String PickupProposalTime;

    @SerializedName("ClientContactDetail")
    private String ClientContactDetail;

    /**
     * Primitive booleans such as this read false when the key is absent, so absent and false
     * cannot be told apart.
     */
    @SerializedName("IsSupressWellnessplan")
    private  boolean IsSupressWellnessplan;

    @SerializedName("WellnessPlanAgreementID")
    private  int WellnessPlanAgreementID;

    /**
     * Boxed Integer, so it stays null when the key is absent rather than 0; compareTo relies on
     * it, and a null here throws NullPointerException when encounters are compared or sorted.
     */
    @SerializedName("SortOrder")
    private Integer SortOrder;

    public int getEncounterID() {
        return EncounterID;
    }

    public void setEncounterID(int encounterID) {
        EncounterID = encounterID;
    }

    public String getEncounterAlternateID() {
        return EncounterAlternateID;
    }

    public void setEncounterAlternateID(String encounterAlternateID) {
        EncounterAlternateID = encounterAlternateID;
    }

    public String getEncounterAlternateID2() {
        return EncounterAlternateID2;
    }

    public void setEncounterAlternateID2(String encounterAlternateID2) {
        EncounterAlternateID2 = encounterAlternateID2;
    }

    public int getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(int hospitalID) {
        HospitalID = hospitalID;
    }

    public int getPortalInvoiceID() {
        return PortalInvoiceID;
    }

    public void setPortalInvoiceID(int portalInvoiceID) {
        PortalInvoiceID = portalInvoiceID;
    }

    public String getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(String invoiceID) {
        InvoiceID = invoiceID;
    }

    public int getPetID() {
        return PetID;
    }

    public void setPetID(int petID) {
        PetID = petID;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    public String getTimeIn() {
        return TimeIn;
    }

    public void setTimeIn(String timeIn) {
        TimeIn = timeIn;
    }

    public String getTimeOut() {
        return TimeOut;
    }

    public void setTimeOut(String timeOut) {
        TimeOut = timeOut;
    }

    public double getPatientCurrentWeight() {
        return PatientCurrentWeight;
    }

    public void setPatientCurrentWeight(double patientCurrentWeight) {
        PatientCurrentWeight = patientCurrentWeight;
    }

    public boolean isIsPatientWeightActual() {
        return IsPatientWeightActual;
    }

    public void setIsPatientWeightActual(boolean isPatientWeightActual) {
        IsPatientWeightActual = isPatientWeightActual;
    }

    public int getProviderDoctorID() {
        return ProviderDoctorID;
    }

    public void setProviderDoctorID(int providerDoctorID) {
        ProviderDoctorID = providerDoctorID;
    }

    public int getEmergencyContactID() {
        return EmergencyContactID;
    }

    public void setEmergencyContactID(int emergencyContactID) {
        EmergencyContactID = emergencyContactID;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getAppointmentReasonID() {
        return AppointmentReasonID;
    }

    public void setAppointmentReasonID(int appointmentReasonID) {
        AppointmentReasonID = appointmentReasonID;
    }

    public int getAppointmentTypeID() {
        return AppointmentTypeID;
    }

    public void setAppointmentTypeID(int appointmentTypeID) {
        AppointmentTypeID = appointmentTypeID;
    }

    public int getRequiredTimInMin() {
        return RequiredTimInMin;
    }

    public void setRequiredTimInMin(int requiredTimInMin) {
        RequiredTimInMin = requiredTimInMin;
    }

    public DateTime getScheduledTime() {
        return ScheduledTime;
    }

    public void setScheduledTime(DateTime scheduledTime) {
        ScheduledTime = scheduledTime;
    }

    public String getLastFoodTime() {
        return LastFoodTime;
    }

    public void setLastFoodTime(String lastFoodTime) {
        LastFoodTime = lastFoodTime;
    }

    public String getPickupProposalTime() {
        return PickupProposalTime;
    }

    public void setPickupProposalTime(String pickupProposalTime) {
        PickupProposalTime = pickupProposalTime;
    }

    public String getClientContactDetail() {
        return ClientContactDetail;
    }

    public void setClientContactDetail(String clientContactDetail) {
        ClientContactDetail = clientContactDetail;
    }

    public boolean isIsSupressWellnessplan() {
        return IsSupressWellnessplan;
    }

    public void setIsSupressWellnessplan(boolean isSupressWellnessplan) {
        IsSupressWellnessplan = isSupressWellnessplan;
    }

    public int getWellnessPlanAgreementID() {
        return WellnessPlanAgreementID;
    }

    public void setWellnessPlanAgreementID(int wellnessPlanAgreementID) {
        WellnessPlanAgreementID = wellnessPlanAgreementID;
    }

    public Integer getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * Numeric order by SortOrder, for example 2 against 5 gives a negative result so the first
     * sorts earlier; two encounters with the same SortOrder compare as 0 even when their
     * EncounterIDs differ, so a sorted set keyed by this order keeps only one of them.
     */
    @Override
    public int compareTo(Encounter another) {
        return this.SortOrder.compareTo(another.getSortOrder());
    }

    /**
     * Two encounters are equal whenever their EncounterIDs match, whatever their other fields
     * hold; instanceof lets subclasses compare equal to a plain Encounter and rejects null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Encounter)) return false;
        Encounter that = (Encounter) o;
        return EncounterID == that.EncounterID;
    }

    /**
     * Returns the id itself, for example 42 hashes to 42, which keeps hash-based sets and maps
     * consistent with equals since both use only EncounterID.
     */
    @Override
    public int hashCode() {
        return EncounterID;
    }

    /**
     * Lists every field in declaration order; string-valued fields and ScheduledTime are wrapped
     * in single quotes while numbers and booleans are not, so a null string or time prints as
     * 'null' and a null SortOrder as bare null.
     */
    @Override
    public String toString() {
        return "Encounter{" +
                "EncounterID=" + EncounterID +
                ", EncounterAlternateID='" + EncounterAlternateID + '\'' +
                ", EncounterAlternateID2='" + EncounterAlternateID2 + '\'' +
                ", HospitalID=" + HospitalID +
                ", PortalInvoiceID=" + PortalInvoiceID +
                ", InvoiceID='" + InvoiceID + '\'' +
                ", PetID=" + PetID +
                ", PatientID='" + PatientID + '\'' +
                ", TimeIn='" + TimeIn + '\'' +
                ", TimeOut='" + TimeOut + '\'' +
                ", PatientCurrentWeight=" + PatientCurrentWeight +
                ", IsPatientWeightActual=" + IsPatientWeightActual +
                ", ProviderDoctorID=" + ProviderDoctorID +
                ", EmergencyContactID=" + EmergencyContactID +
                ", statusCode=" + statusCode +
                ", AppointmentReasonID=" + AppointmentReasonID +
                ", AppointmentTypeID=" + AppointmentTypeID +
                ", RequiredTimInMin=" + RequiredTimInMin +
                ", ScheduledTime='" + ScheduledTime + '\'' +
                ", LastFoodTime='" + LastFoodTime + '\'' +
                ", PickupProposalTime='" + PickupProposalTime + '\'' +
                ", ClientContactDetail='" + ClientContactDetail + '\'' +
                ", IsSupressWellnessplan=" + IsSupressWellnessplan +
                ", WellnessPlanAgreementID=" + WellnessPlanAgreementID +
                ", SortOrder=" + SortOrder +
                '}';
    }
}
