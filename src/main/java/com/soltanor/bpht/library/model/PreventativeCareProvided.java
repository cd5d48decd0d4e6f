/*
 * Holds one record whose fields Gson binds to the JSON keys in their @SerializedName annotations,
 * with getters and setters as the only access. Identity and ordering follow different rules:
 * equals and hashCode look only at ID, while compareTo sorts by PatientID, ReceivedDate,
 * DoctorName and HospitalLocation through the null-tolerant compareNullable helper. So two records
 * can compare as 0 yet be unequal, and a sorted set using this ordering keeps only one of them.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Every field is a boxed or reference type, so any key missing from the JSON leaves null rather
 * than false or 0, and callers that unbox getIsProvided() or getID() must expect null.
 */
public class PreventativeCareProvided implements Serializable, Comparable<PreventativeCareProvided> {

    @SerializedName("ID")
    private Integer ID;

    @SerializedName("PreventiveCareProvidedID")
    private String PreventiveCareProvidedID;


    @SerializedName("PreventiveCareEntityID")
    private Integer PreventiveCareEntityID;

    @SerializedName("PortalPatientID")
    private Integer PortalPatientID;

    @SerializedName("PatientID")
    private String PatientID;

    @SerializedName("InvoiceLineItemID")
    private Integer InvoiceLineItemID;

    @SerializedName("HospitalID")
    private Integer HospitalID;

    @SerializedName("ProvidedDoctorID")
    private String ProvidedDoctorID;

    @SerializedName("IsProvided")
    private Boolean IsProvided;

    @SerializedName("IsClientProvided")
    private Boolean IsClientProvided;

    @SerializedName("RecordedDate")
    private DateTime RecordedDate;

    @SerializedName("ReceivedDate")
    private DateTime ReceivedDate;

    @SerializedName("DueDate")
    private DateTime DueDate;

    @SerializedName("DoctorName")
    private String DoctorName;

    @SerializedName("ChangeDate")
    private DateTime ChangeDate;

    @SerializedName("HospitalLocation")
    private String HospitalLocation;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getPreventiveCareProvidedID() {
        return PreventiveCareProvidedID;
    }

    public void setPreventiveCareProvidedID(String preventiveCareProvidedID) {
        PreventiveCareProvidedID = preventiveCareProvidedID;
    }

    public Integer getPreventiveCareEntityID() {
        return PreventiveCareEntityID;
    }

    public void setPreventiveCareEntityID(Integer preventiveCareEntityID) {
        PreventiveCareEntityID = preventiveCareEntityID;
    }

    public Integer getPortalPatientID() {
        return PortalPatientID;
    }

    public void setPortalPatientID(Integer portalPatientID) {
        PortalPatientID = portalPatientID;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    public Integer getInvoiceLineItemID() {
        return InvoiceLineItemID;
    }

    public void setInvoiceLineItemID(Integer invoiceLineItemID) {
        InvoiceLineItemID = invoiceLineItemID;
    }

    public Integer getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(Integer hospitalID) {
        HospitalID = hospitalID;
    }

    public String getProvidedDoctorID() {
        return ProvidedDoctorID;
    }

    public void setProvidedDoctorID(String providedDoctorID) {
        ProvidedDoctorID = providedDoctorID;
    }

    public Boolean getIsProvided() {
        return IsProvided;
    }

    public void setIsProvided(Boolean isProvided) {
        IsProvided = isProvided;
    }

    public Boolean getIsClientProvided() {
        return IsClientProvided;
    }

    public void setIsClientProvided(Boolean isClientProvided) {
        IsClientProvided = isClientProvided;
    }

    public DateTime getRecordedDate() {
        return RecordedDate;
    }

    public void setRecordedDate(DateTime recordedDate) {
        RecordedDate = recordedDate;
    }

    public DateTime getReceivedDate() {
        return ReceivedDate;
    }

    public void setReceivedDate(DateTime receivedDate) {
        ReceivedDate = receivedDate;
    }

    public DateTime getDueDate() {
        return DueDate;
    }

    public void setDueDate(DateTime dueDate) {
        DueDate = dueDate;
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
     * Orders by PatientID, then ReceivedDate, then DoctorName, then HospitalLocation, moving to
     * the next key only while the result is still 0. A null value orders before a set one, and a
     * key that is null in both objects counts as equal. Example: equal PatientIDs and a null
     * ReceivedDate in both go straight to DoctorName.
     */
    @Override
    public int compareTo(PreventativeCareProvided another) {

        int result = 0;

        result = compareNullable(this.PatientID, another.getPatientID());

        if (result == 0)
            result = compareNullable(this.ReceivedDate, another.getReceivedDate());

        if (result == 0)
            result = compareNullable(this.DoctorName, another.getDoctorName());

        if (result == 0)
            result = compareNullable(this.HospitalLocation, another.getHospitalLocation());

        return result;
    }

    /**
     * Nulls go first: (null, "A") gives -1, ("A", null) gives 1 and (null, null) gives 0, and only
     * when both are set does it call a.compareTo(b). The Comparable<? super T> bound admits
     * DateTime, which compares against a supertype rather than against DateTime itself.
     */
    private static <T extends Comparable<? super T>> int compareNullable(T a, T b) {
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a
        // PreventativeCareProvided, even with the same ID.
        if (o == null || getClass() != o.getClass()) return false;

        PreventativeCareProvided that = (PreventativeCareProvided) o;

        // True when both IDs are null, or both are set and equal: 5 and 5 give true, 5 and 6 give
        // false, null and 5 give false, and null and null give true. So any two records without an
        // ID count as equal.
        return !(ID != null ? !ID.equals(that.ID) : that.ID != null);

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing ID alone, with 0 for a null ID, so every record without an ID
        // shares one hash value.
        return ID != null ? ID.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints every field for debugging, with DateTime values in their ISO-8601 toString form.
        return "PreventativeCareProvided{" +
                "ID=" + ID +
                ", PreventiveCareProvidedID='" + PreventiveCareProvidedID + '\'' +
                ", PreventiveCareEntityID=" + PreventiveCareEntityID +
                ", PortalPatientID=" + PortalPatientID +
                ", PatientID='" + PatientID + '\'' +
                ", InvoiceLineItemID=" + InvoiceLineItemID +
                ", HospitalID=" + HospitalID +
                ", ProvidedDoctorID='" + ProvidedDoctorID + '\'' +
                ", IsProvided=" + IsProvided +
                ", IsClientProvided=" + IsClientProvided +
                ", RecordedDate=" + RecordedDate +
                ", ReceivedDate=" + ReceivedDate +
                ", DueDate=" + DueDate +
                ", DoctorName='" + DoctorName + '\'' +
                ", ChangeDate=" + ChangeDate +
                ", HospitalLocation='" + HospitalLocation + '\'' +
                '}';
    }
}
