package com.soltanor.bpht.library.dotcom.patientimages;

import com.soltanor.bpht.library.SoltanorParams;

import java.util.List;

/**
 * An object representing a set of patient IDs of photos to check
 * from the Soltanor Patient Host photo service.
 * Note: If the list of IDs is empty, this will return an empty string.
 */
public class GetAllMainPatientPhotosParams implements SoltanorParams {
    // Width in pixels requested for each photo.
    private static final int SCALE_PIXEL_WIDTH = 50;
    /**
     * The suffix is built once, e.g. "&width=50".
     */
    private static final String SIZING_SUFFIX = "&width=" + SCALE_PIXEL_WIDTH;
    private List<String> ids;

    public GetAllMainPatientPhotosParams(List<String> ids) {
        this.ids = ids;
    }

    /**
     * Example: ["p1","p2"] gives "?patientIds=p1&width=50&patientIds=p2&width=50"; width is
     * repeated for every id.
     */
    @Override
    public String asString() {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        // A null list throws NullPointerException here.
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
