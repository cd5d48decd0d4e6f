package com.soltanor.bpht.library.utils;

public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * True for text of one character or more, whitespace included.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
