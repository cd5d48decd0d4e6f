package com.soltanor.bpht.library.dotcom;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Error body whose "errors" map each field to its message, e.g. {"errors":{"UserName":"Taken"}}.
 */
public class ErrorResponseMap {

    @SerializedName("errors")
    private Map<String, String> errors;

    /**
     * The messages, one a line, in the server's order; null when the body has no map.
     */
    public String getErrorReasons() {
        if (errors == null) {
            return null;
        }
        StringBuilder reasons = new StringBuilder();
        for (String reason : errors.values()) {
            reasons.append(reasons.length() == 0 ? "" : "\n").append(reason);
        }
        return reasons.toString();
    }
}
