package com.soltanor.bpht.library.dotcom.patientimages;

import com.soltanor.bpht.library.SoltanorParams;

import java.util.List;

/**
 * An object representing a set of patient IDs of photos to check
 * from the Soltanor Patient Host photo service.
 * Note: If the list of IDs is empty, this will return an empty string.
 */
public class GetAllPatientPhotosParams implements SoltanorParams {
    // Width in pixels requested for each photo.
    private static final String SIZING_SUFFIX = "&width=640";
    /**
     * Public and not copied, so changing the list changes the next asString() result.
     */
    public List<String> ids;

    public GetAllPatientPhotosParams(List<String> ids) {
        this.ids = ids;
    }

    /**
     * Example: ["p1"] gives "?patientIds=p1&width=640"; the width follows every id.
     */
    @Override
    public String asString() {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for(String id : ids){
            String prefix = isFirst ? "?" : "&";
            builder.append(prefix)
                   .append("patientIds")
                   .append("=")
                   .append(id)
                   .append(SIZING_SUFFIX);

            isFirst = false;
        }

        return builder.toString();
    }
}
