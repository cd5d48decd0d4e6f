/*
 * Holds one patient record that Gson reads from or writes to JSON. Each annotated field is bound
 * to the JSON key named in its @SerializedName, while IsHidden and PatientGUID have no annotation,
 * so the Gson instance's naming policy sets their key. Apart from getters and setters, the only
 * logic is the name ordering in compareTo and a debug string in toString. Instances share no state
 * and need no call order, and every field starts at null, false or 0 until it is set or parsed.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Java serialization of a Patient also writes the Breed, Species and Hospital objects it
 * references, so those types must be Serializable too, or writeObject throws
 * NotSerializableException. Comparable looks only at Name while equals is inherited from Object,
 * so a TreeSet or TreeMap treats two different patients with the same name as one entry.
 */
public class Patient implements Serializable, Comparable<Patient> {

    @SerializedName("Identity")
    private String Identity;
    @SerializedName("Name")
    private String Name;
    @SerializedName("SexCode")
    private String SexCode;
    @SerializedName("IsMixBreed")
    private boolean IsMixBreed;
    @SerializedName("Color")
    private String Color;
    /**
     * BirthDate and LastVisitDate are Joda DateTime values, so converting them to and from JSON
     * depends on how the Gson instance handles DateTime.
     */
    @SerializedName("BirthDate")
    private DateTime BirthDate;
    /**
     * This code is boxed, unlike the other codes, so a missing or null StatusCode in the JSON
     * stays null, and unboxing getStatusCode() into a short then throws NullPointerException.
     */
    @SerializedName("StatusCode")
    private Short StatusCode;
    /**
     * StatusDate is a String, unlike the two DateTime fields, so it is kept exactly as received
     * and never parsed or checked as a date.
     */
    @SerializedName("StatusDate")
    private String StatusDate;
    /**
     * Weight is a primitive, so an absent Weight reads as 0.0 and cannot be told apart from a
     * stored zero.
     */
    @SerializedName("Weight")
    private double Weight;
    @SerializedName("IsPatientWeightActual")
    private boolean IsPatientWeightActual;
    @SerializedName("LastVisitDate")
    private DateTime LastVisitDate;
    @SerializedName("AVINumber")
    private String AVINumber;
    @SerializedName("RabiesTagNumber")
    private String RabiesTagNumber;
    @SerializedName("MicrochipNumber")
    private String MicrochipNumber;
    @SerializedName("Breed")
    private Breed Breed;
    @SerializedName("Species")
    private Species Species;
    @SerializedName("ClientID")
    private String ClientID;
    @SerializedName("HomeHospital")
    private Hospital HomeHospital;
    @SerializedName("OwningHospital")
    private Hospital OwningHospital;
    @SerializedName("CountyRabiesTagNumber")
    private String CountyRabiesTagNumber;
    @SerializedName("ManufacturerNameOfAVIChip")
    private String ManufacturerNameOfAVIChip;
    @SerializedName("ManufacturerNameOfMicrochip")
    private String ManufacturerNameOfMicrochip;
    @SerializedName("HasAllergy")
    private boolean HasAllergy;
    @SerializedName("HasMedicalAllergy")
    private boolean HasMedicalAllergy;
    @SerializedName("IsBites")
    private boolean IsBites;
    @SerializedName("IsScratches")
    private boolean IsScratches;
    @SerializedName("IsBitesInFear")
    private boolean IsBitesInFear;
    @SerializedName("IsLitter")
    private boolean IsLitter;
    @SerializedName("HasBitesOrScratch")
    private boolean HasBitesOrScratch;
    @SerializedName("HasChronicCondition")
    private boolean HasChronicCondition;
    /**
     * This is a plain int, so a missing key leaves 0, which looks the same as an explicit 0 from
     * the JSON.
     */
    @SerializedName("MicrochipStatusCode")
    private int MicrochipStatusCode;
    @SerializedName("IsClinicalStudy")
    private boolean IsClinicalStudy;
    private boolean IsHidden;
    /**
     * Also unannotated, so the same naming-policy rule as IsHidden decides its JSON key.
     */
    private String PatientGUID;


    public String getIdentity() {
        return Identity;
    }

    public void setIdentity(String id) {
        Identity = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSexCode() {
        return SexCode;
    }

    public void setSexCode(String sexCode) {
        this.SexCode = sexCode;
    }

    /**
     * Getters for the Is-prefixed flags keep that prefix, as in isIsMixBreed, so JavaBeans-based
     * tools see the property as isMixBreed and not mixBreed.
     */
    public boolean isIsMixBreed() {
        return IsMixBreed;
    }

    public void setIsMixBreed(boolean isMixBreed) {
        this.IsMixBreed = isMixBreed;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        this.Color = color;
    }

    public DateTime getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(DateTime birthDate) {
        this.BirthDate = birthDate;
    }

    public Short getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(Short statusCode) {
        this.StatusCode = statusCode;
    }

    public String getStatusDate() {
        return StatusDate;
    }

    public void setStatusDate(String statusDate) {
        this.StatusDate = statusDate;
    }

    public double getWeight() {
        return Weight;
    }

    public void setWeight(double weight) {
        this.Weight = weight;
    }

    public boolean isIsPatientWeightActual() {
        return IsPatientWeightActual;
    }

    public void setIsPatientWeightActual(boolean isPatientWeightActual) {
        this.IsPatientWeightActual = isPatientWeightActual;
    }

    public DateTime getLastVisitDate() {
        return LastVisitDate;
    }

    public void setLastVisitDate(DateTime lastVisitDate) {
        this.LastVisitDate = lastVisitDate;
    }

    public String getAVINumber() {
        return AVINumber;
    }

    public void setAVINumber(String AVINumber) {
        this.AVINumber = AVINumber;
    }

    public String getRabiesTagNumber() {
        return RabiesTagNumber;
    }

    public void setRabiesTagNumber(String rabiesTagNumber) {
        this.RabiesTagNumber = rabiesTagNumber;
    }

    public String getMicrochipNumber() {
        return MicrochipNumber;
    }

    public void setMicrochipNumber(String microchipNumber) {
        this.MicrochipNumber = microchipNumber;
    }

    public Breed getBreed() {
        return Breed;
    }

    public void setBreed(Breed breed) {
        this.Breed = breed;
    }

    public Species getSpecies() {
        return Species;
    }

    public void setSpecies(Species species) {
        this.Species = species;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        this.ClientID = clientID;
    }

    public Hospital getHomeHospital() {
        return HomeHospital;
    }

    public void setHomeHospital(Hospital homeHospital) {
        this.HomeHospital = homeHospital;
    }

    public Hospital getOwningHospital() {
        return OwningHospital;
    }

    public void setOwningHospital(Hospital owningHospital) {
        this.OwningHospital = owningHospital;
    }

    public String getCountyRabiesTagNumber() {
        return CountyRabiesTagNumber;
    }

    public void setCountyRabiesTagNumber(String countyRabiesTagNumber) {
        this.CountyRabiesTagNumber = countyRabiesTagNumber;
    }

    public String getManufacturerNameOfAVIChip() {
        return ManufacturerNameOfAVIChip;
    }

    public void setManufacturerNameOfAVIChip(String manufacturerNameOfAVIChip) {
        this.ManufacturerNameOfAVIChip = manufacturerNameOfAVIChip;
    }

    public String getManufacturerNameOfMicrochip() {
        return ManufacturerNameOfMicrochip;
    }

    public void setManufacturerNameOfMicrochip(String manufacturerNameOfMicrochip) {
        this.ManufacturerNameOfMicrochip = manufacturerNameOfMicrochip;
    }

    public boolean isHasAllergy() {
        return HasAllergy;
    }

    public void setHasAllergy(boolean hasAllergy) {
        HasAllergy = hasAllergy;
    }

    public boolean isHasMedicalAllergy() {
        return HasMedicalAllergy;
    }

    public void setHasMedicalAllergy(boolean hasMedicalAllergy) {
        HasMedicalAllergy = hasMedicalAllergy;
    }

    public boolean isIsBites() {
        return IsBites;
    }

    public void setIsBites(boolean isBites) {
        IsBites = isBites;
    }

    public boolean isIsScratches() {
        return IsScratches;
    }

    public void setIsScratches(boolean isScratches) {
        IsScratches = isScratches;
    }

    public boolean isIsBitesInFear() {
        return IsBitesInFear;
    }

    public void setIsBitesInFear(boolean isBitesInFear) {
        IsBitesInFear = isBitesInFear;
    }

    public boolean isIsLitter() {
        return IsLitter;
    }

    public void setIsLitter(boolean isLitter) {
        IsLitter = isLitter;
    }

    public boolean isHasBitesOrScratch() {
        return HasBitesOrScratch;
    }

    public void setHasBitesOrScratch(boolean hasBitesOrScratch) {
        HasBitesOrScratch = hasBitesOrScratch;
    }

    public boolean isHasChronicCondition() {
        return HasChronicCondition;
    }

    public void setHasChronicCondition(boolean hasChronicCondition) {
        HasChronicCondition = hasChronicCondition;
    }

    public int getMicrochipStatusCode() {
        return MicrochipStatusCode;
    }

    public void setMicrochipStatusCode(int microchipStatusCode) {
        MicrochipStatusCode = microchipStatusCode;
    }

    public boolean isIsClinicalStudy() {
        return IsClinicalStudy;
    }

    public void setIsClinicalStudy(boolean isClinicalStudy) {
        IsClinicalStudy = isClinicalStudy;
    }


    @Override
    public int compareTo(Patient patient) {
        // This uses case-sensitive String.compareTo, so uppercase sorts before lowercase: "Max"
        // comes before "bella" because 'M' is 77 and 'b' is 98. A null Name on this patient, or a
        // null argument, throws NullPointerException, and so does a null Name on the other
        // patient.
        return Name.compareTo(patient.getName());
    }


    @Override
    public String toString() {
        // Builds a one-line debug form of every field, including IsHidden and PatientGUID. Breed,
        // Species and the two Hospital values print through their own toString. The labels are
        // fixed text that need not match the JSON keys, so this output cannot stand in for the
        // JSON form.
        return "Patient{" +
                "Identity='" + Identity + '\'' +
                ", Name='" + Name + '\'' +
                ", SexCode='" + SexCode + '\'' +
                ", IsMixBreed=" + IsMixBreed +
                ", Color='" + Color + '\'' +
                ", BirthDate='" + BirthDate + '\'' +
                ", StatusCode=" + StatusCode +
                ", StatusDate='" + StatusDate + '\'' +
                ", Weight=" + Weight +
                ", IsPatientWeightActual=" + IsPatientWeightActual +
                ", LastVisitDate='" + LastVisitDate + '\'' +
                ", AVINumber='" + AVINumber + '\'' +
                ", RabiesTagNumber='" + RabiesTagNumber + '\'' +
                ", MicrochipNumber='" + MicrochipNumber + '\'' +
                ", Breed=" + Breed +
                ", Species=" + Species +
                ", ClienID='" + ClientID + '\'' +
                ", HomeHospital=" + HomeHospital +
                ", OwningHospital=" + OwningHospital +
                ", CountyRabiesTagNumber='" + CountyRabiesTagNumber + '\'' +
                ", ManufacturerNameOfAVIChip='" + ManufacturerNameOfAVIChip + '\'' +
                ", ManufacturerNameOfMicrochip='" + ManufacturerNameOfMicrochip + '\'' +
                ", HasAllergy=" + HasAllergy +
                ", HasMedicalAllergy=" + HasMedicalAllergy +
                ", IsBites=" + IsBites +
                ", IsScratches=" + IsScratches +
                ", IsBitesInFear=" + IsBitesInFear +
                ", IsLitter=" + IsLitter +
                ", HasBitesOrScratch=" + HasBitesOrScratch +
                ", HasChronicCondition=" + HasChronicCondition +
                ", MicrochipStatusCode=" + MicrochipStatusCode +
                ", IsClinicalStudy=" + IsClinicalStudy +
                ", isHidden=" + IsHidden +
                ", patientGUID=" + PatientGUID +
                '}';
    }

    /**
     * The bean property name here is hidePet, while the field it reads is IsHidden.
     */
    public boolean isHidePet() {
        return IsHidden;
    }

    public void setHidePet(boolean hidePet) {
        this.IsHidden = hidePet;
    }


    public String getPatientGUID() {
        return PatientGUID;
    }

    public void setPatientGUID(String patientGUID) {
        PatientGUID = patientGUID;
    }
}
