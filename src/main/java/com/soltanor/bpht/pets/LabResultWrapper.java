/*
 * Mutable, Serializable pair of a LabResultItem and its Hospital, filled through setters after the
 * no-arg constructor; serializing it succeeds only if both referenced objects are themselves
 * serializable.
 */
package com.soltanor.bpht.pets;

import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.model.LabResultItem;

import java.io.Serializable;

/**
 * Link the Lab Item to its associated hospital
 *
 */
public class LabResultWrapper implements Serializable{

    private LabResultItem labResultItem;
    private Hospital hospital;

    public LabResultWrapper() {
    }

    public LabResultItem getLabResultItem() {
        return labResultItem;
    }

    public void setLabResultItem(LabResultItem labResultItem) {
        this.labResultItem = labResultItem;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }
}
