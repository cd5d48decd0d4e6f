package com.soltanor.bpht.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for Patient Image
 */
public class PatientImage implements Serializable, Comparable<PatientImage> {

    /**
     * ItemGUID keeps a capitalized Java name while the other fields are lower camel case; the JSON
     * keys come from the annotations either way.
     */
    @SerializedName("ItemGUID")
    private String ItemGUID;

    @SerializedName("Url")
    private String url;
    @SerializedName("MainImage")
    private boolean mainImage;
    @SerializedName("Description")
    private String description;
    @SerializedName("Extension")
    private String extension;
    @SerializedName("PatientGUID")
    private String patientGUID;

    public String getItemGUID() {
        return ItemGUID;
    }

    public void setItemGUID(String itemGUID) {
        ItemGUID = itemGUID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isMainImage() {
        return mainImage;
    }

    public void setMainImage(boolean mainImage) {
        this.mainImage = mainImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPatientGUID() {
        return patientGUID;
    }

    public void setPatientGUID(String patientGUID) {
        this.patientGUID = patientGUID;
    }

    /**
     * Returns -1 when this image is the main one and the other is not, and 1 when only the other
     * is main. When both or neither are main, it orders by url with case-sensitive
     * String.compareTo; there a null url on either side throws NullPointerException.
     */
    @Override
    public int compareTo(PatientImage another) {
        if (mainImage && !another.isMainImage()) {
            return -1;
        } else if (!mainImage && another.isMainImage()) {
            return 1;
        } else {
            return url.compareTo(another.getUrl());
        }
    }

    @Override
    public String toString() {
        return "PatientImage{" +
                "ItemGUID='" + ItemGUID + '\'' +
                ", url='" + url + '\'' +
                ", mainImage=" + mainImage +
                ", description='" + description + '\'' +
                ", extension='" + extension + '\'' +
                ", patientGUID='" + patientGUID + '\'' +
                '}';
    }
}
