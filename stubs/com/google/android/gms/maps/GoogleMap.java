// Stand-in for the map service's map (a map renderer is not rebuilt here): it draws nothing, but
// keeps the lines, markers and camera that are put on it, as a map does.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    private LatLng mCameraTarget;
    private float mZoom = 2f;

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.mTarget != null) {
            mCameraTarget = update.mTarget;
            mZoom = update.mZoom;
        }
        mZoom = Math.max(2f, Math.min(21f, mZoom + update.mZoomBy));
    }

    public List<Polyline> getPolylines() {
        return mPolylines;
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public LatLng getCameraTarget() {
        return mCameraTarget;
    }

    public float getZoom() {
        return mZoom;
    }
}
