// Stand-in for a line on the map (a map renderer is not rebuilt here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;

    public Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.mPoints);
        mColor = options.mColor;
        mWidth = options.mWidth;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
