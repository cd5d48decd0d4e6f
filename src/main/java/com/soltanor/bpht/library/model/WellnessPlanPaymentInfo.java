/*
 * Holds the billing method behind an agreement as Gson reads it from JSON. It keeps only the last
 * four digits of the card, routing and account numbers, plus a card expiry string. Every field is
 * assigned straight through its setter or by Gson reflection, with no parsing or validation.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WellnessPlanPaymentInfo implements Serializable {

    @SerializedName("WellnessplanPaymentInfoID")
    private String WellnessplanPaymentInfoID;
    @SerializedName("ClientID")
    private String ClientID;
    @SerializedName("CardHolderName")
    private String CardHolderName;
    @SerializedName("BankName")
    private String BankName;
    /**
     * The last-four values are kept as strings, which preserves leading zeros such as "0042" that
     * a numeric type would drop.
     */
    @SerializedName("CreditCardLast4")
    private String CreditCardLast4;
    /**
     * CreditCardExpired is a String, so its format is whatever the payload sends. Nothing here
     * parses it into a date or compares it with the current time.
     */
    @SerializedName("CreditCardExpired")
    private String CreditCardExpired;
    @SerializedName("BankRoutingLast4")
    private String BankRoutingLast4;
    /**
     * The key reads "BankAccountLas4", and Gson needs that exact spelling. The field name follows
     * it, but only the annotation controls matching.
     */
    @SerializedName("BankAccountLas4")
    private String BankAccountLas4;
    /**
     * A missing key leaves IsValidAccount false, so an absent flag reads the same as an account
     * reported invalid.
     */
    @SerializedName("IsValidAccount")
    private boolean IsValidAccount;
    /**
     * PaymentMethodCode is a boxed Short and is null when the key is missing. Its description
     * string is a separate field and is not derived from the code.
     */
    @SerializedName("PaymentMethodCode")
    private Short PaymentMethodCode;
    @SerializedName("PaymentMethodCodeDescription")
    private String PaymentMethodCodeDescription;

    public String getWellnessplanPaymentInfoID() {
        return WellnessplanPaymentInfoID;
    }

    public void setWellnessplanPaymentInfoID(String wellnessplanPaymentInfoID) {
        this.WellnessplanPaymentInfoID = wellnessplanPaymentInfoID;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        this.ClientID = clientID;
    }

    public String getCardHolderName() {
        return CardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.CardHolderName = cardHolderName;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        this.BankName = bankName;
    }

    public String getCreditCardLast4() {
        return CreditCardLast4;
    }

    public void setCreditCardLast4(String creditCardLast4) {
        this.CreditCardLast4 = creditCardLast4;
    }

    public String getCreditCardExpired() {
        return CreditCardExpired;
    }

    public void setCreditCardExpired(String creditCardExpired) {
        this.CreditCardExpired = creditCardExpired;
    }

    public String getBankRoutingLast4() {
        return BankRoutingLast4;
    }

    public void setBankRoutingLast4(String bankRoutingLast4) {
        this.BankRoutingLast4 = bankRoutingLast4;
    }

    public String getBankAccountLas4() {
        return BankAccountLas4;
    }

    public void setBankAccountLas4(String bankAccountLas4) {
        this.BankAccountLas4 = bankAccountLas4;
    }

    public boolean isIsValidAccount() {
        return IsValidAccount;
    }

    public void setIsValidAccount(boolean isValidAccount) {
        this.IsValidAccount = isValidAccount;
    }

    public Short getPaymentMethodCode() {
        return PaymentMethodCode;
    }

    public void setPaymentMethodCode(Short paymentMethodCode) {
        this.PaymentMethodCode = paymentMethodCode;
    }

    public String getPaymentMethodCodeDescription() {
        return PaymentMethodCodeDescription;
    }

    public void setPaymentMethodCodeDescription(String paymentMethodCodeDescription) {
        this.PaymentMethodCodeDescription = paymentMethodCodeDescription;
    }
}
