/*
 * Bundles the client and patient GUIDs, the description, the main-image flag and the Bitmap for
 * one photo upload, all in public mutable fields.
 */
package com.soltanor.bpht.library.dotcom.patientimages;

import android.graphics.Bitmap;

/**
 * An object representing a patient photo to upload to the
 * Soltanor Patient Host photo service.
 */
public class InsertPatientPhotoParams {

    public String clientGUID;
    public String patientGUID;
    public String description;
    public boolean mainImage;
    /**
     * The constructor stores the given Bitmap reference, so changes to that bitmap show through
     * this object.
     */
    public Bitmap photo;

    public InsertPatientPhotoParams(final String clientGUID,
                                    final String patientGUID,
                                    final String description,
                                    final boolean mainImage,
                                    final Bitmap photo) {
        this.clientGUID = clientGUID;
        this.patientGUID = patientGUID;
        this.description = description;
        this.mainImage = mainImage;
        this.photo = photo;
    }
}
