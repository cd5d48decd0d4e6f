/*
 * Holds a single compile-time constant, DEBUG, which is fixed at false.
 */
package com.soltanor.bpht.library;

public class SoltanorLibrarySettings {
    public static final boolean DEBUG = false;
}
