/*
 * Wraps one Hospital that Gson decodes from a JSON object. parse converts the object through its
 * string form, stores the result in a new response, and callers read it back with getHospital.
 */
package com.soltanor.bpht.library.petware.hospital;

import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Hospital;
import com.google.gson.Gson;

import org.json.JSONObject;

public class GetHospitalResponse {
    private Hospital hospital;

    public static GetHospitalResponse parse(JSONObject object) {
        Gson gson = GsonFactory.createGson();
        Hospital hospital = gson.fromJson(object.toString(), Hospital.class);

        GetHospitalResponse response = new GetHospitalResponse();
        response.setHospital(hospital);
        return response;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }
}
