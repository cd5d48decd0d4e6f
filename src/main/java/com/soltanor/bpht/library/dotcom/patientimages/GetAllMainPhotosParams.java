package com.soltanor.bpht.library.dotcom.patientimages;

import java.util.ArrayList;
import java.util.List;

/**
 * An object representing a set of patient IDs of photos to check
 * from the Soltanor Patient Host photo service.
 * Note: The list of IDs must not be empty.
 */
public class GetAllMainPhotosParams {
    public List<String> patientIds;

    public GetAllMainPhotosParams(List<String> ids) {
        // The list is copied, so later changes to the caller's list don't affect this object. A
        // null argument throws NullPointerException.
        patientIds = new ArrayList<String>(ids);
    }

    /**
     * Example: ["a","b"] gives "?patientIds=a&patientIds=b", with no width. An empty list throws
     * IndexOutOfBoundsException at get(0).
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Creates the first ID. Note the "?"s
        builder.append("?")
                .append("patientIds=")
                .append(patientIds.get(0));

        // Fills in the subsequent patient ID's. Note the "&"s.
        for (int i = 1; i < patientIds.size(); i++) {
            builder.append("&patientIds=")
                    .append(patientIds.get(i));
        }

        return builder.toString();
    }
}
