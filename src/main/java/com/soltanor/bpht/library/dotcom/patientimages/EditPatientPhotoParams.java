/*
 * Holds the fields of one photo edit and produces the JSON request body for it. It serializes
 * itself with Gson and then reparses the text as a JSONObject, so the SerializedName annotations
 * decide the JSON keys, for example ItemGUID and MainImage.
 */
package com.soltanor.bpht.library.dotcom.patientimages;

import com.soltanor.bpht.library.gson.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object representing a EditPatientPhotos to POST to a
 * Soltanor Patient Host photo service.
 */
public class EditPatientPhotoParams {

    @SerializedName("ItemGUID")
    private String itemGUID;

    @SerializedName("Description")
    private String description;

    @SerializedName("PatientGUID")
    private String patientGUID;

    @SerializedName("ClientGUID")
    private String clientGUID;

    @SerializedName("MainImage")
    private boolean mainImage;

    /**
     * Arguments are assigned in order to item GUID, description, patient GUID, client GUID and the
     * main-image flag, so swapping the three GUID strings is not caught.
     */
    public EditPatientPhotoParams(String ItemGUID, String Description, String PatientGUID, String clientGUID, boolean isMainImage) {
        this.itemGUID = ItemGUID;
        this.description = Description;
        this.patientGUID = PatientGUID;
        this.clientGUID = clientGUID;
        this.mainImage = isMainImage;
    }

    public JSONObject getJSONRequest() {
        JSONObject jsonObject = null;
        try {
            Gson gson = GsonFactory.createGson();
            //The Photo json string:
            String photoJson = gson.toJson(this);
            jsonObject = new JSONObject(photoJson);
        }catch(JSONException e){
            e.printStackTrace();
        }

        return jsonObject;
    }
}
