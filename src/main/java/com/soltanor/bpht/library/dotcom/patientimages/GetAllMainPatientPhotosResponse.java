package com.soltanor.bpht.library.dotcom.patientimages;

import com.google.gson.annotations.SerializedName;
import com.soltanor.bpht.library.model.PatientImage;

import java.util.List;
import java.util.Map;

/**
 * The photos of each patient, keyed by the patient's Identity: {"data":{"<Identity>":[...]}}.
 */
public class GetAllMainPatientPhotosResponse {

    @SerializedName("data")
    private Map<String, List<PatientImage>> data;

    public Map<String, List<PatientImage>> getData() {
        return data;
    }
}
