/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.CameraUpdate (Play services maps; no
 * served version has the getMap() API the app uses): a camera move made by CameraUpdateFactory
 * and applied by GoogleMap.moveCamera/animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    CameraPosition getPosition() {
        return position;
    }
}
