package com.soltanor.bpht.library.dotcom.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON response of a sign in as a java data type.
 *
 * Holds the credential information obtained when authenticating the user.
 * It has no setters.
 */
public class SignInResponse {
    /**
     * Gson fills these fields from the JSON keys "AuthToken", "ClientId" and "ExpireDate"; a
     * missing key leaves its field null.
     */
    @SerializedName("AuthToken")
    private String authToken;

    @SerializedName("ClientId")
    private String clientId;

    /**
     * Kept as the raw string from the server; nothing here parses it.
     */
    @SerializedName("ExpireDate")
    private String expireDate;

    public String getAuthToken() {
        return authToken;
    }

    public String getClientId(){
        return clientId;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
