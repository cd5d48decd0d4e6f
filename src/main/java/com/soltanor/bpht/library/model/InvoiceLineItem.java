/*
 * Holds one invoice line item as read from JSON. Each field's @SerializedName gives the exact JSON
 * key Gson maps to it, so keys such as Qualtity and TaxAnount must match the payload as spelled.
 * The getters and setters only read and write single fields, and nothing here derives one value
 * from another. Identity rests on InvoiceLineItemID alone: equals, hashCode and compareTo all read
 * only that field, so it must be set before items are compared, hashed or sorted. Implementing
 * Serializable lets instances pass through Java object serialization.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * The natural order from Comparable is what Collections.sort and a TreeSet use when no comparator
 * is given, and it agrees with equals because both look only at InvoiceLineItemID.
 */
public class InvoiceLineItem implements Serializable, Comparable<InvoiceLineItem> {
    /**
     * This is the only field that equals, hashCode and compareTo read. If it is null, equals and
     * hashCode throw NullPointerException when called on this item, and compareTo throws whichever
     * side holds the null.
     */
    @SerializedName("InvoiceLineItemID")
    private Long InvoiceLineItemID;

    @SerializedName("InvoiceLineItemAlternateID")
    private String InvoiceLineItemAlternateID;

    @SerializedName("InvoiceLineItemAlternateID2")
    private String InvoiceLineItemAlternateID2;

    @SerializedName("HospitalID")
    private Integer HospitalID;

    @SerializedName("InvoiceID")
    private Integer InvoiceID;
    @SerializedName("EncounterID")
    private Integer EncounterID;
    @SerializedName("MedicalRecordID")
    private Integer MedicalRecordID;
    @SerializedName("PortalPatientID")
    private Integer PortalPatientID;
    @SerializedName("InventoryID")
    private Integer InventoryID;
    @SerializedName("InventoryTypeID")
    private Integer InventoryTypeID;
    @SerializedName("BundleInventoryID")
    private Integer BundleInventoryID;
    /**
     * BundleItemInventoryID and AccountingUnitID are primitive int, unlike the boxed IDs around
     * them. A JSON key that is absent therefore leaves 0 rather than null, and that 0 cannot be
     * told apart from a real value of 0.
     */
    @SerializedName("BundleItemInventoryID")
    private int BundleItemInventoryID;
    @SerializedName("AccountingUnitID")
    private int AccountingUnitID;
    @SerializedName("DrugGenericID")
    private Integer DrugGenericID;
    @SerializedName("VendorID")
    private Integer VendorID;
    @SerializedName("BundleNumber")
    private Integer BundleNumber;

    @SerializedName("PrescriptionNumber")
    private String PrescriptionNumber;
    @SerializedName("StatusCode")
    private Integer StatusCode;
    @SerializedName("Description")
    private String Description;
    @SerializedName("Qualtity")
    private double Qualtity;
    @SerializedName("UnitPrice")
    private double UnitPrice;
    /**
     * ExtensionPrice is stored as received and is never computed here from Qualtity and UnitPrice.
     * For example, Qualtity 2 and UnitPrice 10.5 leave ExtensionPrice at whatever the payload
     * carried.
     */
    @SerializedName("ExtensionPrice")
    private double ExtensionPrice;
    @SerializedName("PackageCharge")
    private double PackageCharge;
    @SerializedName("WellnessplanPrice")
    private double WellnessplanPrice;
    /**
     * The flag and WellnessplanPrice are independent fields, and nothing here ties one to the
     * other.
     */
    @SerializedName("IsSoldUnderWellnessPlan")
    private boolean IsSoldUnderWellnessPlan;
    @SerializedName("DiscountAmount")
    private double DiscountAmount;
    @SerializedName("ActualPrice")
    private double ActualPrice;
    @SerializedName("RetailPrice")
    private double RetailPrice;
    @SerializedName("StandardCost")
    private double StandardCost;
    @SerializedName("ProductionValue")
    private double ProductionValue;
    @SerializedName("DrugDosage")
    private double DrugDosage;
    @SerializedName("DrugFrequency")
    private double DrugFrequency;
    @SerializedName("UsefulLife")
    private Integer UsefulLife;
    /**
     * RefillCount is a boxed Byte, so it holds -128 to 127 or null. TaxGroup below is a primitive
     * byte with the same range, and it defaults to 0 when the key is absent.
     */
    @SerializedName("RefillCount")
    private Byte RefillCount;
    /**
     * OrderTime and ChangeDate are Joda DateTime values, so how they are read from JSON text
     * depends on how the Gson instance handles DateTime. ReceivedTime is kept as plain text and is
     * never parsed here.
     */
    @SerializedName("OrderTime")
    private DateTime OrderTime;
    @SerializedName("ReceivedTime")
    private String ReceivedTime;
    @SerializedName("SellingDoctorID")
    private int SellingDoctorID;
    @SerializedName("ProviderDoctorID")
    private Integer ProviderDoctorID;
    /**
     * The key is spelled TaxAnount, so the same caution as for Qualtity applies to renaming it.
     */
    @SerializedName("TaxAnount")
    private double TaxAnount;
    @SerializedName("TaxGroup")
    private byte TaxGroup;
    @SerializedName("IsPhysicalExamItem")
    private boolean IsPhysicalExamItem;
    /**
     * PatientSequence is a primitive int, so an absent key leaves 0.
     */
    @SerializedName("PatientSequence")
    private int PatientSequence;
    @SerializedName("IsOfficeVisitItem")
    private boolean IsOfficeVisitItem;
    @SerializedName("IsAutoOrdered")
    private boolean IsAutoOrdered;
    @SerializedName("RefillExpirationDay")
    private Integer RefillExpirationDay;
    @SerializedName("DoctorName")
    private String DoctorName;
    @SerializedName("IsFleaAndTick")
    private boolean IsFleaAndTick;
    @SerializedName("ChangeDate")
    private DateTime ChangeDate;
    @SerializedName("PatientID")
    private String PatientID;

    public Long getInvoiceLineItemID() {
        return InvoiceLineItemID;
    }

    /**
     * Changing the ID changes both equals and hashCode. An item already stored in a HashSet, or
     * used as a HashMap key, will then no longer be found under its new hash.
     */
    public void setInvoiceLineItemID(Long invoiceLineItemID) {
        InvoiceLineItemID = invoiceLineItemID;
    }

    public String getInvoiceLineItemAlternateID() {
        return InvoiceLineItemAlternateID;
    }

    public void setInvoiceLineItemAlternateID(String invoiceLineItemAlternateID) {
        InvoiceLineItemAlternateID = invoiceLineItemAlternateID;
    }

    public String getInvoiceLineItemAlternateID2() {
        return InvoiceLineItemAlternateID2;
    }

    public void setInvoiceLineItemAlternateID2(String invoiceLineItemAlternateID2) {
        InvoiceLineItemAlternateID2 = invoiceLineItemAlternateID2;
    }

    public Integer getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(Integer hospitalID) {
        HospitalID = hospitalID;
    }

    public Integer getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(Integer invoiceID) {
        InvoiceID = invoiceID;
    }

    public Integer getEncounterID() {
        return EncounterID;
    }

    public void setEncounterID(Integer encounterID) {
        EncounterID = encounterID;
    }

    public Integer getMedicalRecordID() {
        return MedicalRecordID;
    }

    public void setMedicalRecordID(Integer medicalRecordID) {
        MedicalRecordID = medicalRecordID;
    }

    public Integer getPortalPatientID() {
        return PortalPatientID;
    }

    public void setPortalPatientID(Integer portalPatientID) {
        PortalPatientID = portalPatientID;
    }

    public Integer getInventoryID() {
        return InventoryID;
    }

    public void setInventoryID(Integer inventoryID) {
        InventoryID = inventoryID;
    }

    public Integer getInventoryTypeID() {
        return InventoryTypeID;
    }

    public void setInventoryTypeID(Integer inventoryTypeID) {
        InventoryTypeID = inventoryTypeID;
    }

    public Integer getBundleInventoryID() {
        return BundleInventoryID;
    }

    public void setBundleInventoryID(Integer bundleInventoryID) {
        BundleInventoryID = bundleInventoryID;
    }

    public int getBundleItemInventoryID() {
        return BundleItemInventoryID;
    }

    public void setBundleItemInventoryID(int bundleItemInventoryID) {
        BundleItemInventoryID = bundleItemInventoryID;
    }

    public int getAccountingUnitID() {
        return AccountingUnitID;
    }

    public void setAccountingUnitID(int accountingUnitID) {
        AccountingUnitID = accountingUnitID;
    }

    public Integer getDrugGenericID() {
        return DrugGenericID;
    }

    public void setDrugGenericID(Integer drugGenericID) {
        DrugGenericID = drugGenericID;
    }

    public Integer getVendorID() {
        return VendorID;
    }

    public void setVendorID(Integer vendorID) {
        VendorID = vendorID;
    }

    public Integer getBundleNumber() {
        return BundleNumber;
    }

    public void setBundleNumber(Integer bundleNumber) {
        BundleNumber = bundleNumber;
    }

    public String getPrescriptionNumber() {
        return PrescriptionNumber;
    }

    public void setPrescriptionNumber(String prescriptionNumber) {
        PrescriptionNumber = prescriptionNumber;
    }

    public Integer getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(Integer statusCode) {
        StatusCode = statusCode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getQualtity() {
        return Qualtity;
    }

    public void setQualtity(double qualtity) {
        Qualtity = qualtity;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    /**
     * Setting UnitPrice does not update ExtensionPrice, ActualPrice or any other price. Each of
     * those fields changes only through its own setter.
     */
    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public double getExtensionPrice() {
        return ExtensionPrice;
    }

    public void setExtensionPrice(double extensionPrice) {
        ExtensionPrice = extensionPrice;
    }

    public double getPackageCharge() {
        return PackageCharge;
    }

    public void setPackageCharge(double packageCharge) {
        PackageCharge = packageCharge;
    }

    public double getWellnessplanPrice() {
        return WellnessplanPrice;
    }

    public void setWellnessplanPrice(double wellnessplanPrice) {
        WellnessplanPrice = wellnessplanPrice;
    }

    public boolean isIsSoldUnderWellnessPlan() {
        return IsSoldUnderWellnessPlan;
    }

    public void setIsSoldUnderWellnessPlan(boolean isSoldUnderWellnessPlan) {
        IsSoldUnderWellnessPlan = isSoldUnderWellnessPlan;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public double getActualPrice() {
        return ActualPrice;
    }

    public void setActualPrice(double actualPrice) {
        ActualPrice = actualPrice;
    }

    public double getRetailPrice() {
        return RetailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        RetailPrice = retailPrice;
    }

    public double getStandardCost() {
        return StandardCost;
    }

    public void setStandardCost(double standardCost) {
        StandardCost = standardCost;
    }

    public double getProductionValue() {
        return ProductionValue;
    }

    public void setProductionValue(double productionValue) {
        ProductionValue = productionValue;
    }

    public double getDrugDosage() {
        return DrugDosage;
    }

    public void setDrugDosage(double drugDosage) {
        DrugDosage = drugDosage;
    }

    public double getDrugFrequency() {
        return DrugFrequency;
    }

    public void setDrugFrequency(double drugFrequency) {
        DrugFrequency = drugFrequency;
    }

    public Integer getUsefulLife() {
        return UsefulLife;
    }

    public void setUsefulLife(Integer usefulLife) {
        UsefulLife = usefulLife;
    }

    public Byte getRefillCount() {
        return RefillCount;
    }

    public void setRefillCount(Byte refillCount) {
        RefillCount = refillCount;
    }

    public DateTime getOrderTime() {
        return OrderTime;
    }

    /**
     * The reference is stored as passed. Joda DateTime is immutable, so the caller cannot change
     * the stored time afterwards.
     */
    public void setOrderTime(DateTime orderTime) {
        OrderTime = orderTime;
    }

    public String getReceivedTime() {
        return ReceivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        ReceivedTime = receivedTime;
    }

    public int getSellingDoctorID() {
        return SellingDoctorID;
    }

    public void setSellingDoctorID(int sellingDoctorID) {
        SellingDoctorID = sellingDoctorID;
    }

    public Integer getProviderDoctorID() {
        return ProviderDoctorID;
    }

    public void setProviderDoctorID(Integer providerDoctorID) {
        ProviderDoctorID = providerDoctorID;
    }

    public double getTaxAnount() {
        return TaxAnount;
    }

    public void setTaxAnount(double taxAnount) {
        TaxAnount = taxAnount;
    }

    public byte getTaxGroup() {
        return TaxGroup;
    }

    public void setTaxGroup(byte taxGroup) {
        TaxGroup = taxGroup;
    }

    public boolean isIsPhysicalExamItem() {
        return IsPhysicalExamItem;
    }

    public void setIsPhysicalExamItem(boolean isPhysicalExamItem) {
        IsPhysicalExamItem = isPhysicalExamItem;
    }

    public int getPatientSequence() {
        return PatientSequence;
    }

    public void setPatientSequence(int patientSequence) {
        PatientSequence = patientSequence;
    }

    public boolean isIsOfficeVisitItem() {
        return IsOfficeVisitItem;
    }

    public void setIsOfficeVisitItem(boolean isOfficeVisitItem) {
        IsOfficeVisitItem = isOfficeVisitItem;
    }

    public boolean isIsAutoOrdered() {
        return IsAutoOrdered;
    }

    public void setIsAutoOrdered(boolean isAutoOrdered) {
        IsAutoOrdered = isAutoOrdered;
    }

    public Integer getRefillExpirationDay() {
        return RefillExpirationDay;
    }

    public void setRefillExpirationDay(Integer refillExpirationDay) {
        RefillExpirationDay = refillExpirationDay;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public boolean isIsFleaAndTick() {
        return IsFleaAndTick;
    }

    public void setIsFleaAndTick(boolean isFleaAndTick) {
        IsFleaAndTick = isFleaAndTick;
    }

    public DateTime getChangeDate() {
        return ChangeDate;
    }

    public void setChangeDate(DateTime changeDate) {
        ChangeDate = changeDate;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    @Override
    public int compareTo(InvoiceLineItem another) {
        // Orders items ascending by InvoiceLineItemID through Long.compareTo. For IDs 5 and 9 the
        // result is negative, so 5 sorts first. A null ID on either item throws
        // NullPointerException, because neither side is checked.
        return InvoiceLineItemID.compareTo(another.getInvoiceLineItemID());
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        // Identical references return true before the ID is read, even when that ID is null.
        if (this == o) {
            ret = true;
        } else if (!(o instanceof InvoiceLineItem)) {
            ret = false;
        } else {
            InvoiceLineItem that = (InvoiceLineItem) o;

            // Only the ID is compared, so two items with ID 42 but different prices or
            // descriptions are equal. Long.equals compares values, whereas == on boxed Longs would
            // compare references and could fail for equal IDs outside the cached range.
            ret = this.InvoiceLineItemID.equals(that.InvoiceLineItemID);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // Hashes the ID alone to match equals. Long.hashCode folds the high and low 32 bits
        // together, so ID 42 hashes to 42.
        return InvoiceLineItemID.hashCode();
    }

    @Override
    public String toString() {
        // Lists every field. String and DateTime values are wrapped in single quotes, so a null
        // String prints as 'null' and cannot be told apart from the text null.
        return "InvoiceLineItem{" +
                "InvoiceLineItemID=" + InvoiceLineItemID +
                ", InvoiceLineItemAlternateID='" + InvoiceLineItemAlternateID + '\'' +
                ", InvoiceLineItemAlternateID2='" + InvoiceLineItemAlternateID2 + '\'' +
                ", HospitalID=" + HospitalID +
                ", InvoiceID=" + InvoiceID +
                ", EncounterID=" + EncounterID +
                ", MedicalRecordID=" + MedicalRecordID +
                ", PortalPatientID=" + PortalPatientID +
                ", InventoryID=" + InventoryID +
                ", InventoryTypeID=" + InventoryTypeID +
                ", BundleInventoryID=" + BundleInventoryID +
                ", BundleItemInventoryID=" + BundleItemInventoryID +
                ", AccountingUnitID=" + AccountingUnitID +
                ", DrugGenericID=" + DrugGenericID +
                ", VendorID=" + VendorID +
                ", BundleNumber=" + BundleNumber +
                ", PrescriptionNumber='" + PrescriptionNumber + '\'' +
                ", StatusCode=" + StatusCode +
                ", Description='" + Description + '\'' +
                ", Qualtity=" + Qualtity +
                ", UnitPrice=" + UnitPrice +
                ", ExtensionPrice=" + ExtensionPrice +
                ", PackageCharge=" + PackageCharge +
                ", WellnessplanPrice=" + WellnessplanPrice +
                ", IsSoldUnderWellnessPlan=" + IsSoldUnderWellnessPlan +
                ", DiscountAmount=" + DiscountAmount +
                ", ActualPrice=" + ActualPrice +
                ", RetailPrice=" + RetailPrice +
                ", StandardCost=" + StandardCost +
                ", ProductionValue=" + ProductionValue +
                ", DrugDosage=" + DrugDosage +
                ", DrugFrequency=" + DrugFrequency +
                ", UsefulLife=" + UsefulLife +
                ", RefillCount=" + RefillCount +
                ", OrderTime='" + OrderTime + '\'' +
                ", ReceivedTime='" + ReceivedTime + '\'' +
                ", SellingDoctorID=" + SellingDoctorID +
                ", ProviderDoctorID=" + ProviderDoctorID +
                ", TaxAnount=" + TaxAnount +
                ", TaxGroup=" + TaxGroup +
                ", IsPhysicalExamItem=" + IsPhysicalExamItem +
                ", PatientSequence=" + PatientSequence +
                ", IsOfficeVisitItem=" + IsOfficeVisitItem +
                ", IsAutoOrdered=" + IsAutoOrdered +
                ", RefillExpirationDay=" + RefillExpirationDay +
                ", DoctorName='" + DoctorName + '\'' +
                ", IsFleaAndTick=" + IsFleaAndTick +
                ", ChangeDate='" + ChangeDate + '\'' +
                ", PatientID='" + PatientID + '\'' +
                '}';
    }
}
