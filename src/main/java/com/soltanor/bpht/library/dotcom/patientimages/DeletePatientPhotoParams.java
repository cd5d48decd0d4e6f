package com.soltanor.bpht.library.dotcom.patientimages;

import com.soltanor.bpht.library.SoltanorParams;

import java.util.List;

/**
 * An object representing a set of photos to delete from the
 * Soltanor Patient Host photo service.
 * Note: If the list of GUIDs is empty, this will return an empty string.
 */
public class DeletePatientPhotoParams implements SoltanorParams {

    // list of itemGUIDs
    private List<String> itemGUIDs;

    public DeletePatientPhotoParams(List<String> itemGUIDs) {
        this.itemGUIDs = itemGUIDs;
    }

    /**
     * Example: ["a","b"] gives "?itemGUID=a&itemGUID=b". A null list throws NullPointerException.
     */
    @Override
    public String asString() {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;

        // Builds a query string with one itemGUID parameter per GUID
        for(String itemGUID : itemGUIDs) {
            // Only the first GUID gets "?"; every later one is joined with "&".
            builder.append(isFirst ? "?" : "&")
                    .append("itemGUID=")
                    .append(itemGUID);
            isFirst = false;
        }

        return builder.toString();
    }
}
