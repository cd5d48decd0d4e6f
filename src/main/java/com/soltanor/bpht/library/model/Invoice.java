/*
 * Holds one invoice as a Gson-mapped data object, where each @SerializedName ties a field to the
 * JSON key of the same spelling, so renaming a Java field keeps the wire format while editing an
 * annotation string changes it. Instances sort by InvoiceNumber and act in hash collections by
 * InvoiceID alone, so ordering and equality rest on different keys. The invoice carries two child
 * lists, line items and adjustments, passed in and out by reference through their getters and
 * setters with no copying. Primitive fields stay 0, 0.0 or false when Gson finds no matching key.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable lets instances go through Java serialization; with no serialVersionUID declared,
 * the JVM derives one from the class shape, so adding or removing members changes it.
 */
public class Invoice implements Serializable, Comparable<Invoice> {
    /**
     * Sole key for equals and hashCode, so two invoices with the same InvoiceID are
     * interchangeable in sets and maps whatever their other fields hold.
     */
    @SerializedName("InvoiceID")
    private int InvoiceID;

    @SerializedName("InvoiceAlternateID")
    private String InvoiceAlternateID;

    @SerializedName("InvoiceAlternateID2")
    private String InvoiceAlternateID2;

    @SerializedName("HospitalID")
    private int HospitalID;

    @SerializedName("PortalClientID")
    private int PortalClientID;

    @SerializedName("ClientID")
    private String ClientID;

    @SerializedName("StatusCode")
    private int StatusCode;

    /**
     * Sort key for compareTo; it is a String, so ordering is by character, not by numeric value.
     */
    @SerializedName("InvoiceNumber")
    private String InvoiceNumber;

    @SerializedName("SaleNoteNumber")
    private int SaleNoteNumber;

    @SerializedName("TotalTaxableAmount")
    private double TotalTaxableAmount;

    @SerializedName("TransactionTime")
    private String TransactionTime;

    @SerializedName("FacturalNumber")
    private int FacturalNumber;

    @SerializedName("RFCNumber")
    private String RFCNumber;

    @SerializedName("TaxRate1")
    private double TaxRate1;

    @SerializedName("TaxRate2")
    private double TaxRate2;

    @SerializedName("TotalTaxForRate1")
    private double TotalTaxForRate1;

    @SerializedName("TotalTaxForRate2")
    private double TotalTaxForRate2;

    @SerializedName("TaxMethod")
    private String TaxMethod;

    @SerializedName("DiscountTypeID")
    private int DiscountTypeID;

    @SerializedName("IsPaidByStore")
    private boolean IsPaidByStore;

    @SerializedName("InvoiceTotal")
    private double InvoiceTotal;

    /**
     * Starts as an empty list, so a new instance, or one read from JSON that lacks the key,
     * returns an empty list rather than null.
     */
    @SerializedName("InvoiceLineItems")
    private List<InvoiceLineItem> InvoiceLineItems = new ArrayList<>();

    @SerializedName("InvoiceAdjustments")
    private List<InvoiceAdjustment> InvoiceAdjustments = new ArrayList<>();

    @Override
    public int compareTo(Invoice another) {
        // Lexicographic String order, so "INV10" sorts before "INV9". A null InvoiceNumber on this
        // side throws NullPointerException. Returning 0 here does not imply equals, because
        // equality uses InvoiceID instead.
        return this.InvoiceNumber.compareTo(another.getInvoiceNumber());
    }

    @Override
    public boolean equals(Object o) {
        // && binds tighter than ||, so this reads as same reference, or an Invoice (including a
        // subclass) with an equal InvoiceID; instanceof is false for null, so equals(null) returns
        // false.
        return this == o || o instanceof Invoice && this.InvoiceID == ((Invoice) o).InvoiceID;
    }

    @Override
    public int hashCode() {
        // Returning the ID itself keeps hashCode consistent with equals: equal IDs give equal
        // hashes, e.g. InvoiceID 42 hashes to 42.
        return this.InvoiceID;
    }

    @Override
    public String toString() {
        // Lists every scalar field but neither child list, so logged output does not show line
        // items or adjustments.
        return "Invoice{" +
                "InvoiceID=" + InvoiceID +
                ", InvoiceAlternateID='" + InvoiceAlternateID + '\'' +
                ", InvoiceAlternateID2='" + InvoiceAlternateID2 + '\'' +
                ", HospitalID=" + HospitalID +
                ", PortalClientID=" + PortalClientID +
                ", ClientID='" + ClientID + '\'' +
                ", StatusCode=" + StatusCode +
                ", InvoiceNumber='" + InvoiceNumber + '\'' +
                ", SaleNoteNumber=" + SaleNoteNumber +
                ", TotalTaxableAmount=" + TotalTaxableAmount +
                ", TransactionTime='" + TransactionTime + '\'' +
                ", FacturalNumber=" + FacturalNumber +
                ", RFCNumber='" + RFCNumber + '\'' +
                ", TaxRate1=" + TaxRate1 +
                ", TaxRate2=" + TaxRate2 +
                ", TotalTaxForRate1=" + TotalTaxForRate1 +
                ", TotalTaxForRate2=" + TotalTaxForRate2 +
                ", TaxMethod='" + TaxMethod + '\'' +
                ", DiscountTypeID=" + DiscountTypeID +
                ", IsPaidByStore=" + IsPaidByStore +
                ", InvoiceTotal=" + InvoiceTotal +
                '}';
    }

    public int getInvoiceID() {
        return InvoiceID;
    }

    /**
     * Changing the ID changes equals and hashCode, so an invoice already held in a HashSet or as a
     * HashMap key can no longer be found there after this call.
     */
    public void setInvoiceID(int invoiceID) {
        InvoiceID = invoiceID;
    }

    public String getInvoiceAlternateID() {
        return InvoiceAlternateID;
    }

    public void setInvoiceAlternateID(String invoiceAlternateID) {
        InvoiceAlternateID = invoiceAlternateID;
    }

    public String getInvoiceAlternateID2() {
        return InvoiceAlternateID2;
    }

    public void setInvoiceAlternateID2(String invoiceAlternateID2) {
        InvoiceAlternateID2 = invoiceAlternateID2;
    }

    public int getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(int hospitalID) {
        HospitalID = hospitalID;
    }

    public int getPortalClientID() {
        return PortalClientID;
    }

    public void setPortalClientID(int portalClientID) {
        PortalClientID = portalClientID;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    /**
     * Changing the number moves the invoice's sort position; an instance already inside a TreeSet
     * or TreeMap is not re-sorted.
     */
    public void setInvoiceNumber(String invoiceNumber) {
        InvoiceNumber = invoiceNumber;
    }

    public int getSaleNoteNumber() {
        return SaleNoteNumber;
    }

    public void setSaleNoteNumber(int saleNoteNumber) {
        SaleNoteNumber = saleNoteNumber;
    }

    public double getTotalTaxableAmount() {
        return TotalTaxableAmount;
    }

    public void setTotalTaxableAmount(double totalTaxableAmount) {
        TotalTaxableAmount = totalTaxableAmount;
    }

    public String getTransactionTime() {
        return TransactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        TransactionTime = transactionTime;
    }

    public int getFacturalNumber() {
        return FacturalNumber;
    }

    public void setFacturalNumber(int facturalNumber) {
        FacturalNumber = facturalNumber;
    }

    public String getRFCNumber() {
        return RFCNumber;
    }

    public void setRFCNumber(String RFCNumber) {
        this.RFCNumber = RFCNumber;
    }

    public double getTaxRate1() {
        return TaxRate1;
    }

    public void setTaxRate1(double taxRate1) {
        TaxRate1 = taxRate1;
    }

    public double getTaxRate2() {
        return TaxRate2;
    }

    public void setTaxRate2(double taxRate2) {
        TaxRate2 = taxRate2;
    }

    public double getTotalTaxForRate1() {
        return TotalTaxForRate1;
    }

    public void setTotalTaxForRate1(double totalTaxForRate1) {
        TotalTaxForRate1 = totalTaxForRate1;
    }

    public double getTotalTaxForRate2() {
        return TotalTaxForRate2;
    }

    public void setTotalTaxForRate2(double totalTaxForRate2) {
        TotalTaxForRate2 = totalTaxForRate2;
    }

    public String getTaxMethod() {
        return TaxMethod;
    }

    public void setTaxMethod(String taxMethod) {
        TaxMethod = taxMethod;
    }

    public int getDiscountTypeID() {
        return DiscountTypeID;
    }

    public void setDiscountTypeID(int discountTypeID) {
        DiscountTypeID = discountTypeID;
    }

    public boolean isIsPaidByStore() {
        return IsPaidByStore;
    }

    public void setIsPaidByStore(boolean isPaidByStore) {
        IsPaidByStore = isPaidByStore;
    }

    public double getInvoiceTotal() {
        return InvoiceTotal;
    }

    public void setInvoiceTotal(double invoiceTotal) {
        InvoiceTotal = invoiceTotal;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * invoice.
     */
    public List<InvoiceLineItem> getInvoiceLineItems() {
        return InvoiceLineItems;
    }

    /**
     * Stores the given reference as is, so later changes through the caller's list show up here,
     * and passing null makes the getter return null.
     */
    public void setInvoiceLineItems(List<InvoiceLineItem> invoiceLineItems) {
        InvoiceLineItems = invoiceLineItems;
    }

    /**
     * Returns the stored list itself; edits by the caller change this invoice's adjustments.
     */
    public List<InvoiceAdjustment> getInvoiceAdjustments() {
        return InvoiceAdjustments;
    }

    /**
     * Keeps the caller's list object, not a copy.
     */
    public void setInvoiceAdjustments(List<InvoiceAdjustment> invoiceAdjustments) {
        InvoiceAdjustments = invoiceAdjustments;
    }
}
