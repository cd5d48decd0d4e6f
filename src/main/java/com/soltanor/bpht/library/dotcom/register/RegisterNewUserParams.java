/*
 * Plain data holder for a username-and-password registration, filled either through the full
 * constructor or field by field after the no-arg one. Being Serializable, an instance can be
 * written by Java serialization. Gson turns it into the request body, and without @SerializedName
 * annotations the keys follow the field names under the factory's Gson settings.
 */
package com.soltanor.bpht.library.dotcom.register;

import java.io.Serializable;

public class RegisterNewUserParams implements Serializable {

    public RegisterNewUserParams(String clientID, String username, String email, String confirmEmail, String password, String confirmPassword, String securityQuestion, String securityAnswer, boolean optIn, String firstName, String lastName, Integer birthMonth, Integer birthDate, Integer birthYear) {
        this.clientID = clientID;
        this.username = username;
        this.email = email;
        this.confirmEmail = confirmEmail;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.securityQuestion = securityQuestion;
        this.securityAnswer = securityAnswer;
        this.optIn = optIn;
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthMonth = birthMonth;
        this.birthDate = birthDate;
        this.birthYear = birthYear;
    }

    public RegisterNewUserParams(){}

    public String clientID;
    public String username;
    public String email;
    public String confirmEmail;
    public String password;
    public String confirmPassword;
    public String securityQuestion;
    public String securityAnswer;
    public boolean optIn;
    public String firstName;
    public String lastName;
    /**
     * Boxed Integers let the birth date parts stay null, unlike the primitive optIn, which
     * defaults to false.
     */
    public Integer birthMonth;
    public Integer birthDate;
    public Integer birthYear;
}
