/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.MapFragment (Play services maps; no
 * served version has getMap(), which the app calls, and no map service runs here). An
 * android.app.Fragment holding one GoogleMap, which getMap() returns from the start. Its view is a
 * ScrollView over a vertical LinearLayout with one tappable TextView per marker (tagged with the
 * Marker, text "latitude, longitude"); a test taps a marker with performClick() on that row.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(inflater.getContext());
        view.setFillViewport(true);
        LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        view.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        map.attachView(rows);
        return view;
    }

    @Override
    public void onDestroyView() {
        map.detachView();
        super.onDestroyView();
    }
}
