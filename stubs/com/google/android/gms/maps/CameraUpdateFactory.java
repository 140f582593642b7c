// Stand-in for the map service's camera factory (a map renderer is not rebuilt here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, 0f);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null, 0f, 1f);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(null, 0f, -1f);
    }
}
