/*
 * A Gson data holder for a species, each field filled from the JSON key in its @SerializedName.
 */
package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Species describes a kind of pet, the parent of its breeds.
 */
public class Species implements Serializable {

    @SerializedName("Identity")
    private int Identity;

    @SerializedName("SpeciesKey")
    private String SpeciesKey;

    @SerializedName("Name")
    private String Name;

    @SerializedName("Description")
    private String Description;

    /**
     * The key "IsActive" fills the field Active, which stays false when the key is missing. Active
     * and SpeciesKey have setters but no getters here.
     */
    @SerializedName("IsActive")
    private boolean Active;

    public int getIdentity() {
        return Identity;
    }

    public void setIdentity(int identity) {
        Identity = identity;
    }

    public void setSpeciesKey(String speciesKey) {
        SpeciesKey = speciesKey;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setActive(boolean active) {
        Active = active;
    }
}
