/*
 * Names the four states of a loading view and copies each state's ordinal into an int constant, so
 * loading is 0 and error is 3.
 */
package com.soltanor.bpht.base;

public enum LoaderStates {
    LOADING, READY, NO_RESULTS, ERROR;

    public static final int loading = LoaderStates.LOADING.ordinal();
    public static final int ready = LoaderStates.READY.ordinal();
    public static final int no_results = LoaderStates.NO_RESULTS.ordinal();
    public static final int error = LoaderStates.ERROR.ordinal();
}
