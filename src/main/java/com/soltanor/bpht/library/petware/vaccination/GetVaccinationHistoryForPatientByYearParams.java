/*
 * Holds a patient ID and a year, and renders them either as a query-string fragment or as a string
 * map.
 */
package com.soltanor.bpht.library.petware.vaccination;

import com.soltanor.bpht.library.SoltanorParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Required and optional parameters for the native PetWare GetVaccinationHistoryForPatientByYear call.
 */
public class GetVaccinationHistoryForPatientByYearParams implements SoltanorParams {

    private String patientID;
    private int year;

    public GetVaccinationHistoryForPatientByYearParams (String patientID, int year) {
        this.patientID = patientID;
        this.year = year;
    }

    @Override
    public String asString () {
        // Each pair begins with '&' and its value is joined as is, without URL encoding. A null
        // patientID becomes the text "null".
        return "&patientID=" + this.patientID + "&year=" + this.year;
    }

    public Map<String, String> asMap () {
        Map<String, String> params = new HashMap<String, String>();

        // A null patientID is stored as a null map value, while the year is always its decimal
        // string.
        params.put("patientID", this.patientID);
        params.put("year", String.valueOf(this.year));

        return params;
    }
}
