package com.soltanor.bpht.library.dotcom.register;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The names of a client's pets: {"data":["Rex","Tom"]}.
 */
public class VerifyClientIdGetPetsResponse {

    @SerializedName("data")
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
