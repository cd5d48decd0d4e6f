/*
 * Holds one lab result as read from JSON, with each @SerializedName naming its key. equals and
 * hashCode use the same five fields: date, hospital ID, patient ID, test and result. They ignore
 * range, evaluation and hospital name. compareTo puts the newest results first, then orders by
 * test and result text. equals and hashCode need LabResultDate and PatientID to be non-null, and
 * compareTo also needs LabTest and LabResult.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

public class LabResultItem implements Serializable,  Comparable<LabResultItem>{
    @SerializedName("HospitalID")
    private int HospitalID;

    @SerializedName("HospitalName")
    private String HospitalName;

    @SerializedName("PatientID")
    private String PatientID;

    @SerializedName("LabTest")
    private String LabTest;

    @SerializedName("LabRange")
    private String LabRange;
    @SerializedName("LabResult")
    private String LabResult;
    @SerializedName("Evaluation")
    private String Evaluation;
    @SerializedName("LabResultDate")
    private DateTime LabResultDate;

    public DateTime getLabResultDate() {
        return LabResultDate;
    }

    public void setLabResultDate(DateTime labResultDate) {
        LabResultDate = labResultDate;
    }

    public int getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(int hospitalID) {
        HospitalID = hospitalID;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String hospitalName) {
        HospitalName = hospitalName;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    public String getLabTest() {
        return LabTest;
    }

    public void setLabTest(String labTest) {
        LabTest = labTest;
    }

    public String getLabRange() {
        return LabRange;
    }

    public void setLabRange(String labRange) {
        LabRange = labRange;
    }

    public String getLabResult() {
        return LabResult;
    }

    public void setLabResult(String labResult) {
        LabResult = labResult;
    }

    public String getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(String evaluation) {
        Evaluation = evaluation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check makes subclass instances unequal to this class, and null returns
        // false.
        if (o == null || getClass() != o.getClass()) return false;

        LabResultItem that = (LabResultItem) o;

        if (HospitalID != that.HospitalID) return false;
        if (LabResult != null ? !LabResult.equals(that.LabResult) : that.LabResult != null)
            return false;
        // Joda DateTime.equals also compares chronology and time zone, so the same instant
        // recorded in two zones is unequal here.
        if (!LabResultDate.equals(that.LabResultDate)) return false;
        if (LabTest != null ? !LabTest.equals(that.LabTest) : that.LabTest != null) return false;
        return PatientID.equals(that.PatientID);

    }

    @Override
    public int hashCode() {
        // Mixes the five equality fields with a multiplier of 31, and a null test or result adds
        // 0.
        int result = LabResultDate.hashCode();
        result = 31 * result + HospitalID;
        result = 31 * result + PatientID.hashCode();
        result = 31 * result + (LabTest != null ? LabTest.hashCode() : 0);
        result = 31 * result + (LabResult != null ? LabResult.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(LabResultItem another) {
        // The arguments are reversed so that later dates come first. If another is one day older,
        // another's date compares lower, the result is negative, and this item sorts ahead. Ties
        // fall to LabTest and then LabResult, each ascending. HospitalID and PatientID are not
        // compared, so results for different patients with the same date, test and result compare
        // as 0.
        int dateCompare = another.getLabResultDate().compareTo(this.getLabResultDate());
        if (dateCompare==0) {
            dateCompare = this.getLabTest().compareTo(another.getLabTest());
            if (dateCompare == 0) {
                dateCompare = this.getLabResult().compareTo(another.getLabResult());
            }
        }

        return dateCompare;
    }
}
