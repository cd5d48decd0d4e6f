/*
 * Holds one invoice adjustment as a Gson-mapped data object, each field tied by @SerializedName to
 * the JSON key of the same spelling. InvoiceAdjustmentID, a boxed Long, is the single key behind
 * ordering, equality and hashing, so the three agree with one another, but each dereferences it
 * and throws NullPointerException on an instance whose ID was never set. Invoice keeps these
 * objects in its InvoiceAdjustments list, while InvoiceID and InvoiceLineItemID here are plain
 * values that nothing in this class checks against an Invoice or a line item. Times are kept as
 * the raw strings received.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable for Java serialization; with no serialVersionUID declared, the JVM derives one from
 * the class shape, so adding or removing members changes it.
 */
public class InvoiceAdjustment implements Serializable, Comparable<InvoiceAdjustment> {
    /**
     * Boxed, so it stays null when the JSON lacks the key; compareTo, equals and hashCode all need
     * it set before the object is sorted or put in a hash collection.
     */
    @SerializedName("InvoiceAdjustmentID")
    private Long InvoiceAdjustmentID;

    @SerializedName("InvoiceAdjustmentAlternateID2")
    private String InvoiceAdjustmentAlternateID2;

    @SerializedName("HospitalID")
    private int HospitalID;

    /**
     * An int, so a missing key leaves 0 rather than null; 0 cannot be told apart from an explicit
     * zero.
     */
    @SerializedName("InvoiceID")
    private int InvoiceID;

    /**
     * Boxed Long, unlike InvoiceID, so it can hold null when the adjustment has no line-item value
     * in the JSON; unboxing it to long in that case throws NullPointerException.
     */
    @SerializedName("InvoiceLineItemID")
    private Long InvoiceLineItemID;

    @SerializedName("PortalPatientID")
    private int PortalPatientID;

    @SerializedName("PatientID")
    private String PatientID;

    @SerializedName("WellnessplanAgreementID")
    private int WellnessplanAgreementID;

    @SerializedName("ApprovingTeamMemberID")
    private int ApprovingTeamMemberID;

    @SerializedName("AdjustingTeamMemberID")
    private int AdjustingTeamMemberID;

    @SerializedName("ProviderTeamID")
    private String ProviderTeamID;

    @SerializedName("SellingTeamID")
    private String SellingTeamID;

    @SerializedName("InventoryID")
    private int InventoryID;

    @SerializedName("InventoryTypeID")
    private int InventoryTypeID;

    @SerializedName("InventoryCategoryID")
    private int InventoryCategoryID;

    @SerializedName("ReasonCodeID")
    private int ReasonCodeID;

    /**
     * Integer rather than int, so an absent code reads as null instead of 0; assigning the
     * getter's result to an int throws NullPointerException when it is null.
     */
    @SerializedName("AdjustmentTypeCode")
    private Integer AdjustmentTypeCode;

    /**
     * Integer here, while Invoice.StatusCode is an int, so this one can be null and the invoice's
     * cannot.
     */
    @SerializedName("StatusCode")
    private Integer StatusCode;

    /**
     * Kept as the raw string; no parsing or format check happens in this class.
     */
    @SerializedName("StatusChangeTime")
    private String StatusChangeTime;

    @SerializedName("ApprovalCode")
    private String ApprovalCode;

    @SerializedName("Description")
    private String Description;

    /**
     * Binary double, so sums carry rounding error: 0.1 + 0.2 yields 0.30000000000000004, which
     * matters when totals are compared for equality.
     */
    @SerializedName("Amount")
    private double Amount;

    @SerializedName("TaxAmount")
    private double TaxAmount;

    @SerializedName("ProductionValue")
    private double ProductionValue;

    @SerializedName("Comments")
    private String Comments;

    /**
     * Raw string like the other time fields; comparing two times as strings only orders them
     * correctly if the source uses a fixed-width, most-significant-first format.
     */
    @SerializedName("OrderTime")
    private String OrderTime;

    @SerializedName("ReceivedTime")
    private String ReceivedTime;

    public String getReceivedTime() {
        return ReceivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        this.ReceivedTime = receivedTime;
    }

    public Long getInvoiceAdjustmentID() {
        return InvoiceAdjustmentID;
    }

    public void setInvoiceAdjustmentID(Long invoiceAdjustmentID) {
        InvoiceAdjustmentID = invoiceAdjustmentID;
    }

    public String getInvoiceAdjustmentAlternateID2() {
        return InvoiceAdjustmentAlternateID2;
    }

    public void setInvoiceAdjustmentAlternateID2(String invoiceAdjustmentAlternateID2) {
        InvoiceAdjustmentAlternateID2 = invoiceAdjustmentAlternateID2;
    }

    public int getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(int hospitalID) {
        HospitalID = hospitalID;
    }

    public int getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(int invoiceID) {
        InvoiceID = invoiceID;
    }

    public Long getInvoiceLineItemID() {
        return InvoiceLineItemID;
    }

    public void setInvoiceLineItemID(Long invoiceLineItemID) {
        InvoiceLineItemID = invoiceLineItemID;
    }

    public int getPortalPatientID() {
        return PortalPatientID;
    }

    public void setPortalPatientID(int portalPatientID) {
        PortalPatientID = portalPatientID;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    public int getWellnessplanAgreementID() {
        return WellnessplanAgreementID;
    }

    public void setWellnessplanAgreementID(int wellnessplanAgreementID) {
        WellnessplanAgreementID = wellnessplanAgreementID;
    }

    public int getApprovingTeamMemberID() {
        return ApprovingTeamMemberID;
    }

    public void setApprovingTeamMemberID(int approvingTeamMemberID) {
        ApprovingTeamMemberID = approvingTeamMemberID;
    }

    public int getAdjustingTeamMemberID() {
        return AdjustingTeamMemberID;
    }

    public void setAdjustingTeamMemberID(int adjustingTeamMemberID) {
        AdjustingTeamMemberID = adjustingTeamMemberID;
    }

    public String getProviderTeamID() {
        return ProviderTeamID;
    }

    public void setProviderTeamID(String providerTeamID) {
        ProviderTeamID = providerTeamID;
    }

    public String getSellingTeamID() {
        return SellingTeamID;
    }

    public void setSellingTeamID(String sellingTeamID) {
        SellingTeamID = sellingTeamID;
    }

    public int getInventoryID() {
        return InventoryID;
    }

    public void setInventoryID(int inventoryID) {
        InventoryID = inventoryID;
    }

    public int getInventoryTypeID() {
        return InventoryTypeID;
    }

    public void setInventoryTypeID(int inventoryTypeID) {
        InventoryTypeID = inventoryTypeID;
    }

    public int getInventoryCategoryID() {
        return InventoryCategoryID;
    }

    public void setInventoryCategoryID(int inventoryCategoryID) {
        InventoryCategoryID = inventoryCategoryID;
    }

    public int getReasonCodeID() {
        return ReasonCodeID;
    }

    public void setReasonCodeID(int reasonCodeID) {
        ReasonCodeID = reasonCodeID;
    }

    public Integer getAdjustmentTypeCode() {
        return AdjustmentTypeCode;
    }

    public void setAdjustmentTypeCode(Integer adjustmentTypeCode) {
        AdjustmentTypeCode = adjustmentTypeCode;
    }

    public Integer getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(Integer statusCode) {
        StatusCode = statusCode;
    }

    public String getStatusChangeTime() {
        return StatusChangeTime;
    }

    public void setStatusChangeTime(String statusChangeTime) {
        StatusChangeTime = statusChangeTime;
    }

    public String getApprovalCode() {
        return ApprovalCode;
    }

    public void setApprovalCode(String approvalCode) {
        ApprovalCode = approvalCode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public double getProductionValue() {
        return ProductionValue;
    }

    public void setProductionValue(double productionValue) {
        ProductionValue = productionValue;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    @Override
    public int compareTo(InvoiceAdjustment another) {
        // Long.compareTo orders numerically, so ID 9 sorts before 10, unlike the string order
        // Invoice uses. A null ID on either side throws NullPointerException, and since equals
        // uses the same ID, a result of 0 matches equals returning true.
        return this.InvoiceAdjustmentID.compareTo(another.getInvoiceAdjustmentID());
    }

    @Override
    public boolean equals(Object o) {
        // && binds tighter than ||, so this reads as same reference, or an InvoiceAdjustment with
        // an equal ID; a null ID on the other object gives false, but a null ID on this object
        // throws.
        return this == o || o instanceof InvoiceAdjustment &&
                this.InvoiceAdjustmentID.equals(((InvoiceAdjustment) o).InvoiceAdjustmentID);

    }

    @Override
    public int hashCode() {
        // Uses Long.hashCode, which folds the high 32 bits onto the low ones: ID 5 hashes to 5,
        // and ID 4294967296 (2^32) hashes to 1.
        return this.InvoiceAdjustmentID.hashCode();
    }

    @Override
    public String toString() {
        // Prints every field in declaration order except ReceivedTime, which comes last; string
        // fields are single-quoted, and null values appear as the text null.
        return "InvoiceAdjustment{" +
                "InvoiceAdjustmentID=" + InvoiceAdjustmentID +
                ", InvoiceAdjustmentAlternateID2='" + InvoiceAdjustmentAlternateID2 + '\'' +
                ", HospitalID=" + HospitalID +
                ", InvoiceID=" + InvoiceID +
                ", InvoiceLineItemID=" + InvoiceLineItemID +
                ", PortalPatientID=" + PortalPatientID +
                ", PatientID='" + PatientID + '\'' +
                ", WellnessplanAgreementID=" + WellnessplanAgreementID +
                ", ApprovingTeamMemberID=" + ApprovingTeamMemberID +
                ", AdjustingTeamMemberID=" + AdjustingTeamMemberID +
                ", ProviderTeamID='" + ProviderTeamID + '\'' +
                ", SellingTeamID='" + SellingTeamID + '\'' +
                ", InventoryID=" + InventoryID +
                ", InventoryTypeID=" + InventoryTypeID +
                ", InventoryCategoryID=" + InventoryCategoryID +
                ", ReasonCodeID=" + ReasonCodeID +
                ", AdjustmentTypeCode=" + AdjustmentTypeCode +
                ", StatusCode=" + StatusCode +
                ", StatusChangeTime='" + StatusChangeTime + '\'' +
                ", ApprovalCode='" + ApprovalCode + '\'' +
                ", Description='" + Description + '\'' +
                ", Amount=" + Amount +
                ", TaxAmount=" + TaxAmount +
                ", ProductionValue=" + ProductionValue +
                ", Comments='" + Comments + '\'' +
                ", OrderTime='" + OrderTime + '\'' +
                ", ReceivedTime='" + ReceivedTime + '\'' +
                '}';
    }
}
