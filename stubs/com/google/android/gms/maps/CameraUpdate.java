// Stand-in for the map service's camera move (a map renderer is not rebuilt here): a new target
// with its zoom, or a zoom step.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng mTarget;
    final float mZoom;
    final float mZoomBy;

    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        mTarget = target;
        mZoom = zoom;
        mZoomBy = zoomBy;
    }
}
