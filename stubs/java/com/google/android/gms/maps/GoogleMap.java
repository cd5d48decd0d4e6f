/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.GoogleMap (Play services maps; no
 * served version has the getMap() API the app uses, and no map service runs here). It keeps the
 * markers and the camera it is given. While its MapFragment has a view, each marker is a row of
 * that view: tapping a row is a tap on the marker, tapping the rest of the view a tap on the map.
 * getMarkers() and getCameraPosition() let a test read what the map holds.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        /** Return true to consume the click; false lets the map centre on the marker. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private ViewGroup markerRows;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getPosition();
    }

    /** Nothing is drawn, so the move is done at once and then the callback told it finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        if (markerRows != null) {
            addRow(marker);
        }
        return marker;
    }

    public void clear() {
        markers.clear();
        if (markerRows != null) {
            markerRows.removeAllViews();
        }
    }

    /** The markers on the map, in the order they were added (stand-in accessor for tests). */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** Shows the markers as rows of {@code rows}; a tap outside the rows is a tap on the map. */
    void attachView(ViewGroup rows) {
        markerRows = rows;
        rows.removeAllViews();
        rows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapClickListener != null) {
                    // A tap on the map's centre: the point under it is the camera's target.
                    onMapClickListener.onMapClick(cameraPosition.target);
                }
            }
        });
        for (Marker marker : markers) {
            addRow(marker);
        }
    }

    void detachView() {
        markerRows = null;
    }

    private void addRow(final Marker marker) {
        TextView row = new TextView(markerRows.getContext());
        LatLng p = marker.getPosition();
        row.setText(p == null ? "" : p.latitude + ", " + p.longitude);
        row.setTag(marker);
        row.setPadding(24, 24, 24, 24);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerTapped(marker);
            }
        });
        markerRows.addView(row);
    }

    private void onMarkerTapped(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            // The map's own behaviour: centre the camera on the marker, keeping the zoom.
            cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
        }
    }
}
