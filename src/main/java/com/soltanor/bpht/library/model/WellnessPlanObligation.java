/*
 * Holds one amount due on a date under a wellness plan agreement, bound to JSON keys by
 * @SerializedName and filled directly into the fields by Gson. WellnessPlanAgreementID carries the
 * parent agreement's identifier as a string, but nothing here checks it against the agreement
 * whose list holds this object.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

public class WellnessPlanObligation implements Serializable {

    @SerializedName("WellnessPlanObligationID")
    private String WellnessPlanObligationID;
    @SerializedName("WellnessPlanAgreementID")
    private String WellnessPlanAgreementID;
    /**
     * StatusCode is a primitive int here, while the agreement keeps its StatusCode as a boxed
     * Short. A missing key therefore reads 0 here but null there.
     */
    @SerializedName("StatusCode")
    private int StatusCode;
    @SerializedName("StatusCodeDescription")
    private String StatusCodeDescription;
    @SerializedName("DueDate")
    private DateTime DueDate;
    /**
     * AmountDue and AmountRecevied are separate doubles, and no balance is derived from them. Both
     * read 0 when absent.
     */
    @SerializedName("AmountDue")
    private double AmountDue;
    /**
     * The keys "AmountRecevied" and "SourcChangeDate" must match the payload letter for letter.
     * The Java field may be renamed freely as long as the annotation string stays.
     */
    @SerializedName("AmountRecevied")
    private double AmountRecevied;
    @SerializedName("SourcChangeDate")
    private DateTime SourcChangeDate;
    /**
     * ObligationTypeID is a boxed Byte, so it can be null and must be checked before unboxing. Its
     * values range from -128 to 127.
     */
    @SerializedName("ObligationTypeID")
    private Byte ObligationTypeID;
    @SerializedName("ObligationTypeDescription")
    private String ObligationTypeDescription;

    public String getWellnessPlanObligationID() {
        return WellnessPlanObligationID;
    }

    public void setWellnessPlanObligationID(String wellnessPlanObligationID) {
        this.WellnessPlanObligationID = wellnessPlanObligationID;
    }

    public String getWellnessPlanAgreementID() {
        return WellnessPlanAgreementID;
    }

    public void setWellnessPlanAgreementID(String wellnessPlanAgreementID) {
        this.WellnessPlanAgreementID = wellnessPlanAgreementID;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        this.StatusCode = statusCode;
    }

    public String getStatusCodeDescription() {
        return StatusCodeDescription;
    }

    public void setStatusCodeDescription(String statusCodeDescription) {
        this.StatusCodeDescription = statusCodeDescription;
    }

    public DateTime getDueDate() {
        return DueDate;
    }

    public void setDueDate(DateTime dueDate) {
        this.DueDate = dueDate;
    }

    public double getAmountDue() {
        return AmountDue;
    }

    public void setAmountDue(double amountDue) {
        this.AmountDue = amountDue;
    }

    public double getAmountRecevied() {
        return AmountRecevied;
    }

    public void setAmountRecevied(double amountRecevied) {
        this.AmountRecevied = amountRecevied;
    }

    public DateTime getSourcChangeDate() {
        return SourcChangeDate;
    }

    public void setSourcChangeDate(DateTime sourcChangeDate) {
        this.SourcChangeDate = sourcChangeDate;
    }

    public Byte getObligationTypeID() {
        return ObligationTypeID;
    }

    public void setObligationTypeID(Byte obligationTypeID) {
        this.ObligationTypeID = obligationTypeID;
    }

    public String getObligationTypeDescription() {
        return ObligationTypeDescription;
    }

    public void setObligationTypeDescription(String obligationTypeDescription) {
        this.ObligationTypeDescription = obligationTypeDescription;
    }
}
