// Stand-in for a marker on the map (a map renderer is not rebuilt here); remove() takes it off
// the map it was added to.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions mOptions;
    private final List<Marker> mOnMap;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        mOptions = options;
        mOnMap = onMap;
    }

    public void remove() {
        mOnMap.remove(this);
    }

    public float getRotation() {
        return mOptions.mRotation;
    }
}
