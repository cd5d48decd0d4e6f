/*
 * Converts a registration reply; parse ignores the JSON and returns a new, field-less instance.
 */
package com.soltanor.bpht.library.dotcom.register;

import org.json.JSONObject;

public class FacebookRegisterNewUserResponse {

    public static FacebookRegisterNewUserResponse parse(JSONObject jsonObject)
    {
        FacebookRegisterNewUserResponse response = new FacebookRegisterNewUserResponse();

        return response;
    }
}
