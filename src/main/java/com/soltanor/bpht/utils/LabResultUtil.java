package com.soltanor.bpht.utils;

import com.soltanor.bpht.library.utils.StringUtils;

public class LabResultUtil {

    /**
     * Helper method for making all test results consistent and all in the same format.
     * @param raw The result as pulled from the data source.
     * @return The result wrapped in parentheses, or the input unchanged if blank.
     */
    public static String formatTestResult(String raw) {
        String formatted = raw;
        // Blank input per StringUtils.isBlank comes back unchanged; otherwise "5.2" becomes
        // "(5.2)".
        if (!StringUtils.isBlank(raw)) {
            formatted = "(" + raw + ")";
        }

        return formatted;
    }
}
