// Stand-in for the map service's UI settings (a map renderer is not rebuilt here).
package com.google.android.gms.maps;

public class UiSettings {
    private boolean mZoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
