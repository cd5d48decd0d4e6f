/*
 * Holds the Facebook registration fields and turns them into the JSON request body. Gson writes
 * each field under its @SerializedName key, so the wire names differ from the Java names, for
 * example facebookUserID becomes "FacebookUserId". The no-arg constructor leaves the strings null
 * and optIn false.
 */
package com.soltanor.bpht.library.dotcom.register;

import com.soltanor.bpht.library.SoltanorParams;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRegisterNewUserParams implements SoltanorParams {

    @SerializedName("FacebookUserId")
    public String facebookUserID;
    @SerializedName("ClientID")
    public String clientID;
    @SerializedName("Email")
    public String email;
    @SerializedName("Firstname")
    public String firstName;
    @SerializedName("Lastname")
    public String lastName;
    @SerializedName("OptIn")
    public boolean optIn;

    public FacebookRegisterNewUserParams(String facebookUserID, String clientID, String email, String firstName, String lastName, boolean optIn){
        this.facebookUserID = facebookUserID;
        this.clientID = clientID;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.optIn = optIn;
    }

    public FacebookRegisterNewUserParams(){}

    @Override
    public String asString() {
        return "";
    }

    /**
     * Serializes this object with the factory's Gson, then parses that text back into a
     * JSONObject; if parsing throws JSONException, the trace is printed and null is returned.
     */
    public JSONObject getJSONRequest(){

        JSONObject json = null;

        try
        {
            Gson gson = GsonFactory.createGson();
            String facebookRegistrationJSON = gson.toJson(this);
            json = new JSONObject(facebookRegistrationJSON);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
