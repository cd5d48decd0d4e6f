/*
 * Asset file names of the bundled Meta fonts in bold, medium and book weights.
 */
package com.soltanor.bpht;

public class FontConstants {

    public static final String META_BOLD = "MetaOT-Bold.otf";
    public static final String META_MEDIUM = "MetaOT-Medium.otf";
    public static final String META_BOOK = "MetaOT-Book.otf";
}
