package com.soltanor.bpht.library.petware.patient;

import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Patient;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Response holding the patients of a client
 */
public class GetPatientsForClientResponse {

    private static final String TAG = GetPatientsForClientResponse.class.getSimpleName();

    List<Patient> patients;

    /**
     * Parses the response and filters out all patients whose status is one of the hidden pet statuses
     * @param array JSONArray representing patient list
     * @param appSettings app settings object
     * @return parsed response object
     */
    public static GetPatientsForClientResponse parse(JSONArray array, AppSettings appSettings) {
        Type listType = new TypeToken<List<Patient>>() {}.getType();
        // Gson first builds the complete list. Filtering then copies the kept patients into a
        // fresh list.
        List<Patient> result  = GsonFactory.createGson().fromJson(array.toString(), listType);
        List<Patient> patients = new ArrayList<>();

        for (Patient p : result) {
            // Every patient must carry a status code here. A patient is kept unless its code is in
            // the hidden set. For example, with hidden statuses {3}, a patient with status 3 is
            // dropped and one with status 1 is kept.
            if (!appSettings.getHiddenPetStatuses().contains(p.getStatusCode().intValue())) {
                patients.add(p);
            }
        }

        GetPatientsForClientResponse obj = new GetPatientsForClientResponse();
        obj.setPatients(patients);

        return obj;
    }

    public List<Patient> getPatients() {
        return patients;
    }

    public void setPatients(List<Patient> patients) {
        this.patients = patients;
    }
}
