/*
 * Holds a patient GUID and a show flag, and renders them as the query string for the show/hide pet
 * call.
 */
package com.soltanor.bpht.library.dotcom.hiddenpatients;

import com.soltanor.bpht.library.SoltanorTokenParams;

/**
 * Defines the required properties in order to show/hide a pet
 * from the DotCom APIs.
 */
public class ShowHidePetParams implements SoltanorTokenParams {
    private String patientGUID;
    private boolean showPet;

    public ShowHidePetParams(final String patientGUID, final boolean showPet) {
        this.patientGUID = patientGUID;
        this.showPet = showPet;
    }

    public String getPatientGUID() {
        return patientGUID;
    }

    public boolean isShowPet() {
        return showPet;
    }

    /**
     * The GUID is appended without URL encoding, so it must already be query-safe. For example,
     * GUID abc with false gives ?patientGUID=abc&showPet=false.
     */
    @Override
    public String asString() {
        // ?patientGUID=<guid>&showPet=<true|false>
        StringBuilder builder = new StringBuilder("?patientGUID=" + getPatientGUID() + "&showPet=");

        builder.append(showPet);

        return builder.toString();
    }

    /**
     * Returns null. ShowHidePetRequest takes its token as a separate constructor argument.
     */
    @Override
    public String getToken() {
        return null;
    }
}
