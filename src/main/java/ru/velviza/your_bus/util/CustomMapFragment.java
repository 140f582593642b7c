/*
 * Map fragment that passes its GoogleMap to a callback set by the caller once the map is ready.
 */
package ru.velviza.your_bus.util;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

public class CustomMapFragment extends MapFragment {
    public void setMapCallback(MapCallback callback) {
        mCallback = callback;
    }

    private MapCallback mCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback must be set before the activity is created; otherwise the map is never
        // requested here.
        if (mCallback != null) {
            getMapAsync(googleMap -> {
                mCallback.onMapReady(googleMap);
            });
        }
    }

    public interface MapCallback {
        public void onMapReady(GoogleMap googleMap);
    }
}
