package com.soltanor.bpht.library.dotcom;

import com.google.gson.annotations.SerializedName;

/**
 * Error body whose "errors" is one message, e.g. {"errors":"Not found"}.
 */
public class ErrorResponseString {

    @SerializedName("errors")
    private String errors;

    public String getErrors() {
        return errors;
    }
}
