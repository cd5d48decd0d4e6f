/*
 * Carries one wellness plan agreement as Gson reads it from JSON or writes it back, with each
 * field bound to the key in its @SerializedName annotation rather than to the Java field name. The
 * record nests its schedule of amounts due as a list of WellnessPlanObligation, its billing
 * details as one WellnessPlanPaymentInfo and the plan itself as a WellnessPlan, so one parse fills
 * the whole tree. The accessors only read and assign fields. Nothing is validated, computed or
 * kept in step between fields, and the methods may be called in any order.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Gson fills these fields by reflection, not through the setters, so any check or side effect
 * added to a setter is skipped for objects built from JSON. No serialVersionUID is declared, so
 * Java serialization derives one from the class shape. Adding, removing or retyping a field
 * therefore makes instances serialized earlier unreadable.
 */
public class WellnessPlanAgreement implements Serializable {

    /**
     * The Joda DateTime fields stay null when their key is absent or null. Gson has no built-in
     * Joda adapter, so how the text becomes a DateTime depends on the Gson instance used to parse
     * it.
     */
    @SerializedName("ActualCreateDate")
    private DateTime ActualCreateDate;
    @SerializedName("ActualEndDate")
    private DateTime ActualEndDate;
    /**
     * Primitive fields such as this double cannot hold null. A missing key or a JSON null leaves
     * them at 0, so a zero cannot be told apart from an absent value.
     */
    @SerializedName("AddOnOptionCharge")
    private double AddOnOptionCharge;
    @SerializedName("AgreementAmount")
    private double AgreementAmount;
    @SerializedName("AgreementEndorsedDate")
    private DateTime AgreementEndorsedDate;
    @SerializedName("AgreementNumber")
    private String AgreementNumber;
    @SerializedName("AnnualFee")
    private double AnnualFee;
    @SerializedName("AssociateID")
    private String AssociateID;
    /**
     * ContinuationCode is a primitive short, so it reads 0 when absent, unlike the boxed Short
     * codes further down, which stay null.
     */
    @SerializedName("ContinuationCode")
    private short ContinuationCode;
    @SerializedName("CoreAnnualFee")
    private double CoreAnnualFee;
    @SerializedName("CoreMembershipFee")
    private double CoreMembershipFee;
    @SerializedName("CoreMonthlyFee")
    private double CoreMonthlyFee;
    @SerializedName("CoreRetailValue")
    private double CoreRetailValue;
    /**
     * The int hospital, price level and plan IDs default to 0 when missing, so 0 is what "not
     * sent" looks like for each of them.
     */
    @SerializedName("CreationHospitalID")
    private int CreationHospitalID;
    @SerializedName("DiscountRate")
    private double DiscountRate;
    @SerializedName("DiscountType")
    private int DiscountType;
    /**
     * DiscountTypeID is a boxed Double while DiscountType is a primitive int. This one can be
     * null, and unboxing a null getter result into a double throws NullPointerException.
     */
    @SerializedName("DiscountTypeID")
    private Double DiscountTypeID;
    @SerializedName("Identity")
    private String Identity;
    @SerializedName("HomeHospitalID")
    private int HomeHospitalID;
    /**
     * Missing or null keys leave the boolean flags false, the same as an explicit false in the
     * payload.
     */
    @SerializedName("IsGrandfathered")
    private boolean IsGrandfathered;
    @SerializedName("IsTeamMemberDiscount")
    private boolean IsTeamMemberDiscount;
    @SerializedName("MembershipFee")
    private double MembershipFee;
    @SerializedName("MonthlyFee")
    private double MonthlyFee;
    @SerializedName("PatientBirthDate")
    private DateTime PatientBirthDate;
    @SerializedName("PatientID")
    private String PatientID;
    @SerializedName("PatientName")
    private String PatientName;
    /**
     * PaymentPlanCode and StatusCode are boxed Short and are null when the key is missing.
     * Unboxing a null one throws, and comparing two of them with == compares object references
     * rather than values.
     */
    @SerializedName("PaymentPlanCode")
    private Short PaymentPlanCode;
    @SerializedName("PaymentPlanCodeDescription")
    private String PaymentPlanCodeDescription;
    @SerializedName("PlannedEndDate")
    private DateTime PlannedEndDate;
    @SerializedName("PlannedStartDate")
    private DateTime PlannedStartDate;
    /**
     * A byte holds -128 to 127, enough for a day of the month but nothing larger.
     */
    @SerializedName("PreferredPaymentDay")
    private byte PreferredPaymentDay;
    @SerializedName("PreviousAgreementID")
    private String PreviousAgreementID;
    @SerializedName("PriceLevelID")
    private int PriceLevelID;
    @SerializedName("StatusCode")
    private Short StatusCode;
    @SerializedName("StatusCodeDescription")
    private String StatusCodeDescription;
    @SerializedName("StatusDate")
    private DateTime StatusDate;
    @SerializedName("TotalRetailValue")
    private double TotalRetailValue;
    @SerializedName("ValueDelivered")
    private double ValueDelivered;
    /**
     * This list is left null, not empty, when the payload omits the key. The setter stores and the
     * getter returns the same list object, so a change made through either reference shows through
     * the other.
     */
    @SerializedName("WellnessPlanObligations")
    private List<WellnessPlanObligation> WellnessPlanObligations;
    /**
     * The key here is "Wellnessplan" with a lower-case p. Gson matches keys case-sensitively, so
     * the string must keep the payload's exact spelling even if the field is renamed.
     */
    @SerializedName("Wellnessplan")
    private WellnessPlan Wellnessplan;
    @SerializedName("WellnessplanID")
    private int WellnessplanID;
    /**
     * The JSON key uses a capital P ("WellnessPlanPaymentInfo") while the field and its accessors
     * spell it "WellnessplanPaymentInfo". Only the annotation string decides which key is read.
     */
    @SerializedName("WellnessPlanPaymentInfo")
    private WellnessPlanPaymentInfo WellnessplanPaymentInfo;
    /**
     * An absent last payment gives a null date but a 0 amount, so it looks like a zero payment
     * unless the date is checked too.
     */
    @SerializedName("LastPaymentDate")
    private DateTime LastPaymentDate;
    @SerializedName("LastPaymentAmount")
    private double LastPaymentAmount;



    public String getIdentity() {
        return Identity;
    }

    public void setIdentity(String identity) {
        this.Identity = identity;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        this.PatientID = patientID;
    }

    public int getWellnessplanID() {
        return WellnessplanID;
    }

    public void setWellnessplanID(int wellnessplanID) {
        this.WellnessplanID = wellnessplanID;
    }

    public int getCreationHospitalID() {
        return CreationHospitalID;
    }

    public void setCreationHospitalID(int creationHospitalID) {
        this.CreationHospitalID = creationHospitalID;
    }

    public int getHomeHospitalID() {
        return HomeHospitalID;
    }

    public void setHomeHospitalID(int homeHospitalID) {
        this.HomeHospitalID = homeHospitalID;
    }

    public int getPriceLevelID() {
        return PriceLevelID;
    }

    public void setPriceLevelID(int priceLevelID) {
        this.PriceLevelID = priceLevelID;
    }

    public String getAgreementNumber() {
        return AgreementNumber;
    }

    public void setAgreementNumber(String agreementNumber) {
        this.AgreementNumber = agreementNumber;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        this.PatientName = patientName;
    }

    public DateTime getPatientBirthDate() {
        return PatientBirthDate;
    }

    public void setPatientBirthDate(DateTime patientBirthDate) {
        this.PatientBirthDate = patientBirthDate;
    }

    public DateTime getPlannedStartDate() {
        return PlannedStartDate;
    }

    public void setPlannedStartDate(DateTime plannedStartDate) {
        this.PlannedStartDate = plannedStartDate;
    }

    public DateTime getPlannedEndDate() {
        return PlannedEndDate;
    }

    public void setPlannedEndDate(DateTime plannedEndDate) {
        this.PlannedEndDate = plannedEndDate;
    }

    public DateTime getActualCreateDate() {
        return ActualCreateDate;
    }

    public void setActualCreateDate(DateTime actualCreateDate) {
        this.ActualCreateDate = actualCreateDate;
    }

    public DateTime getActualEndDate() {
        return ActualEndDate;
    }

    public void setActualEndDate(DateTime actualEndDate) {
        this.ActualEndDate = actualEndDate;
    }

    public short getContinuationCode() {
        return ContinuationCode;
    }

    public void setContinuationCode(short continuationCode) {
        this.ContinuationCode = continuationCode;
    }

    /**
     * With the getter named isIsGrandfathered, JavaBeans introspection reports a property called
     * isGrandfathered, while Gson keeps using the "IsGrandfathered" key. Mapping by property name
     * and mapping by JSON key therefore see different names.
     */
    public boolean isIsGrandfathered() {
        return IsGrandfathered;
    }

    public void setIsGrandfathered(boolean isGrandfathered) {
        this.IsGrandfathered = isGrandfathered;
    }

    public Short getPaymentPlanCode() {
        return PaymentPlanCode;
    }

    public void setPaymentPlanCode(Short paymentPlanCode) {
        this.PaymentPlanCode = paymentPlanCode;
    }

    public String getPaymentPlanCodeDescription() {
        return PaymentPlanCodeDescription;
    }

    public void setPaymentPlanCodeDescription(String paymentPlanCodeDescription) {
        this.PaymentPlanCodeDescription = paymentPlanCodeDescription;
    }

    /**
     * This may return null. Check it before unboxing into a short or switching on it.
     */
    public Short getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(Short statusCode) {
        this.StatusCode = statusCode;
    }

    public String getStatusCodeDescription() {
        return StatusCodeDescription;
    }

    public void setStatusCodeDescription(String statusCodeDescription) {
        this.StatusCodeDescription = statusCodeDescription;
    }

    public DateTime getStatusDate() {
        return StatusDate;
    }

    public void setStatusDate(DateTime statusDate) {
        this.StatusDate = statusDate;
    }

    public double getCoreMembershipFee() {
        return CoreMembershipFee;
    }

    public void setCoreMembershipFee(double coreMembershipFee) {
        this.CoreMembershipFee = coreMembershipFee;
    }

    public double getCoreMonthlyFee() {
        return CoreMonthlyFee;
    }

    public void setCoreMonthlyFee(double coreMonthlyFee) {
        this.CoreMonthlyFee = coreMonthlyFee;
    }

    public double getCoreAnnualFee() {
        return CoreAnnualFee;
    }

    public void setCoreAnnualFee(double coreAnnualFee) {
        this.CoreAnnualFee = coreAnnualFee;
    }

    public double getCoreRetailValue() {
        return CoreRetailValue;
    }

    public void setCoreRetailValue(double coreRetailValue) {
        this.CoreRetailValue = coreRetailValue;
    }

    public double getAgreementAmount() {
        return AgreementAmount;
    }

    public void setAgreementAmount(double agreementAmount) {
        this.AgreementAmount = agreementAmount;
    }

    public double getMembershipFee() {
        return MembershipFee;
    }

    public void setMembershipFee(double membershipFee) {
        this.MembershipFee = membershipFee;
    }

    public double getMonthlyFee() {
        return MonthlyFee;
    }

    public void setMonthlyFee(double monthlyFee) {
        this.MonthlyFee = monthlyFee;
    }

    public double getAnnualFee() {
        return AnnualFee;
    }

    public void setAnnualFee(double annualFee) {
        this.AnnualFee = annualFee;
    }

    public double getAddOnOptionCharge() {
        return AddOnOptionCharge;
    }

    public void setAddOnOptionCharge(double addOnOptionCharge) {
        this.AddOnOptionCharge = addOnOptionCharge;
    }

    /**
     * This may return null when the key was missing. A caller that assigns it to a primitive
     * double throws NullPointerException in that case.
     */
    public Double getDiscountTypeID() {
        return DiscountTypeID;
    }

    public void setDiscountTypeID(Double discountTypeID) {
        this.DiscountTypeID = discountTypeID;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.DiscountRate = discountRate;
    }

    public boolean isIsTeamMemberDiscount() {
        return IsTeamMemberDiscount;
    }

    public void setIsTeamMemberDiscount(boolean isTeamMemberDiscount) {
        this.IsTeamMemberDiscount = isTeamMemberDiscount;
    }

    public String getPreviousAgreementID() {
        return PreviousAgreementID;
    }

    public void setPreviousAgreementID(String previousAgreementID) {
        this.PreviousAgreementID = previousAgreementID;
    }

    public DateTime getAgreementEndorsedDate() {
        return AgreementEndorsedDate;
    }

    public void setAgreementEndorsedDate(DateTime agreementEndorsedDate) {
        this.AgreementEndorsedDate = agreementEndorsedDate;
    }

    public byte getPreferredPaymentDay() {
        return PreferredPaymentDay;
    }

    public void setPreferredPaymentDay(byte preferredPaymentDay) {
        this.PreferredPaymentDay = preferredPaymentDay;
    }

    public double getTotalRetailValue() {
        return TotalRetailValue;
    }

    public void setTotalRetailValue(double totalRetailValue) {
        this.TotalRetailValue = totalRetailValue;
    }

    public double getValueDelivered() {
        return ValueDelivered;
    }

    public void setValueDelivered(double valueDelivered) {
        this.ValueDelivered = valueDelivered;
    }

    public String getAssociateID() {
        return AssociateID;
    }

    public void setAssociateID(String associateID) {
        this.AssociateID = associateID;
    }

    public int getDiscountType() {
        return DiscountType;
    }

    public void setDiscountType(int discountType) {
        this.DiscountType = discountType;
    }

    public WellnessPlanPaymentInfo getWellnessplanPaymentInfo() {
        return WellnessplanPaymentInfo;
    }

    public void setWellnessplanPaymentInfo(WellnessPlanPaymentInfo wellnessplanPaymentInfo) {
        this.WellnessplanPaymentInfo = wellnessplanPaymentInfo;
    }

    /**
     * This returns the stored list itself. Adding or removing obligations through it changes this
     * agreement's state directly, and it can be null.
     */
    public List<WellnessPlanObligation> getWellnessPlanObligations() {
        return WellnessPlanObligations;
    }

    public void setWellnessPlanObligations(List<WellnessPlanObligation> wellnessPlanObligations) {
        this.WellnessPlanObligations = wellnessPlanObligations;
    }

    public WellnessPlan getWellnessplan() {
        return Wellnessplan;
    }

    public void setWellnessplan(WellnessPlan wellnessplan) {
        this.Wellnessplan = wellnessplan;
    }

    public DateTime getLastPaymentDate() {
        return LastPaymentDate;
    }

    /**
     * The parameter name differs from the field only in its first letter, so the bare assignment
     * reaches the field without this. Renaming the parameter to LastPaymentDate would make the
     * line assign the parameter to itself.
     */
    public void setLastPaymentDate(DateTime lastPaymentDate) {
        LastPaymentDate = lastPaymentDate;
    }

    public double getLastPaymentAmount() {
        return LastPaymentAmount;
    }

    public void setLastPaymentAmount(double lastPaymentAmount) {
        LastPaymentAmount = lastPaymentAmount;
    }
}
