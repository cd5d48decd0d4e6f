/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.model.CameraPosition (Play services
 * maps; no served version has the getMap() API the app uses): where the camera points and its
 * zoom, as GoogleMap.getCameraPosition() reports it.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
