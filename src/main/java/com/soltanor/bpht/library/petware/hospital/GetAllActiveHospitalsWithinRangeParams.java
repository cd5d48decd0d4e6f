/*
 * Carries a location and a search radius and renders them as query-string parameters.
 */
package com.soltanor.bpht.library.petware.hospital;

import com.soltanor.bpht.library.SoltanorParams;

public class GetAllActiveHospitalsWithinRangeParams implements SoltanorParams {
    public double latitude;
    public double longitude;
    public double radius;

    public GetAllActiveHospitalsWithinRangeParams(double latitude, double longitude, double radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    /**
     * Each pair starts with '&', so the text must follow an existing query. Double.toString prints
     * small values in exponent form, so a latitude of 0.0001 appears as 1.0E-4.
     */
    @Override
    public String asString() {
        // Radius in miles; 40.7, -74.0 and 50 give "&latitude=40.7&longitude=-74.0&radius=50.0".
        return "&latitude=" + latitude + "&longitude=" + longitude + "&radius=" + radius;
    }
}
