package com.soltanor.bpht.base;

/**
* States for showing either a loading view or the ready Spinner.
*/
public enum SpinnerStates {
    LOADING, READY;

    /**
     * Ordinal mirrors: loading is 0 and ready is 1. Reordering the constants changes them.
     */
    public static int loading = SpinnerStates.LOADING.ordinal();
    public static int ready = SpinnerStates.READY.ordinal();
}
