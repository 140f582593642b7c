// Stand-in for the map service's marker image (a map renderer is not rebuilt here): the drawable
// resource it was made from.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
