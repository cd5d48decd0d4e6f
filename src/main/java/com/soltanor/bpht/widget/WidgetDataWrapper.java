/*
 * Serializable widget state carried inside the arrow button intents: the patient list, the index
 * of the patient shown, the last visited hospital and a client. Java serialization also writes the
 * Patient, Client and Hospital objects it holds, so those types must be serializable too.
 */
package com.soltanor.bpht.widget;

import com.soltanor.bpht.library.model.Client;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.model.Patient;

import java.io.Serializable;
import java.util.ArrayList;

public class WidgetDataWrapper implements Serializable {
    private ArrayList<Patient> patients;
    /**
     * Index into patients of the pet being shown; it defaults to 0 and the arrow handlers wrap it
     * around.
     */
    private int patientIndex;
    private Client client;

    private Hospital lastVisitedHospital;

    public WidgetDataWrapper() {
        // Starts with an empty list so that callers can append without a null check.
        patients = new ArrayList<Patient>();
    }

    public ArrayList<Patient> getPatients() {
        return patients;
    }

    public void setPatients(ArrayList<Patient> patients) {
        this.patients = patients;
    }

    public int getPatientIndex() {
        return patientIndex;
    }

    public void setPatientIndex(int patientIndex) {
        this.patientIndex = patientIndex;
    }

    public Hospital getLastVisitedHospital() {
        return lastVisitedHospital;
    }

    public void setLastVisitedHospital(Hospital lastVisitedHospital) {
        this.lastVisitedHospital = lastVisitedHospital;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }
}
