package com.soltanor.bpht.library.dotcom.hiddenpatients;

import com.google.gson.annotations.SerializedName;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Patient;

import java.util.List;

import org.json.JSONObject;

/**
 * The client's pets with their hidden flags: {"data":[{"PatientGUID":..,"IsHidden":..}]}.
 */
public class GetListOfHiddenPetsResponse {

    @SerializedName("data")
    private List<Patient> patients;

    public static GetListOfHiddenPetsResponse parse(JSONObject aJSONObject) {
        return GsonFactory.createGson().fromJson(aJSONObject.toString(), GetListOfHiddenPetsResponse.class);
    }

    public List<Patient> getPatients() {
        return patients;
    }
}
