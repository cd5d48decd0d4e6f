/*
 * Shows one hospital on a small map that cannot be panned or zoomed, and passes any tap on it to
 * the hosting activity. onAttach requires the activity to implement MiniMapClickListener.
 * onCreateView places the hospital taken from the arguments. onResume waits for the map, switches
 * off its gestures and controls, sends map and marker taps to the host, and sets the
 * single-hospital zoom.
 */
package com.soltanor.bpht.hospital2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.utils.Log;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class HospitalDetailsMapFragment extends AbstractHospitalMapFragment {
    private static final String TAG = HospitalDetailsMapFragment.class.getSimpleName();
    public static final String TOGGLE_LISTENER = "TOGGLE_LISTENER";
    private MiniMapClickListener mapToggleListener;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing here at attach time means the tap handlers set in onResume always have a
        // listener to call.
        if (activity instanceof MiniMapClickListener) {
            mapToggleListener = (MiniMapClickListener) activity;
        } else {
            throw new RuntimeException("Activity must be an instance of " + MiniMapClickListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            // Whenever arguments exist, it expects a hospital under KEY_PARAMS_HOSPITAL. The list
            // holds only that hospital, and its own coordinates are passed as the third argument.
            Hospital hospital = (Hospital) getArguments().getSerializable("KEY_PARAMS_HOSPITAL");
            ArrayList<Hospital> hospitals = new ArrayList<>();
            hospitals.add(hospital);
            LatLng hospitalLatLng = new LatLng(hospital.getHospitalLatitude(), hospital.getHospitalLongitude());
            displayHospitals(hospitals, null, hospitalLatLng);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before getMap() so the map is expected to be ready below. If it is still null, the
        // map keeps its default settings and tap handling, and only an error is logged.
        waitForMap();

        if (getMap() != null) {
            // turn off all gestures
            getMap().getUiSettings().setAllGesturesEnabled(false);
            getMap().getUiSettings().setMyLocationButtonEnabled(false);
            getMap().getUiSettings().setCompassEnabled(false);
            getMap().getUiSettings().setZoomControlsEnabled(false);

            // listen for a single tap on anywhere on map
            getMap().setOnMapClickListener(
                    new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            mapToggleListener.onMiniMapClicked();
                        }
                    }
            );

            getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    mapToggleListener.onMiniMapClicked();
                    // Returning true consumes the marker tap, so the map's default marker handling
                    // does not run.
                    return true;
                }
            });
        } else {
            Log.e(TAG, "onResume() getMap() is still returning null even after waiting for it!");
        }

        // set zoom
        zoom = SINGLE_HOSPITAL_ZOOM;
    }
}
