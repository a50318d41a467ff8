// Stand-in for Google Maps' UiSettings (play-services-maps): keeps the gesture switch of the
// stand-in GoogleMap.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        this.allGesturesEnabled = enabled;
    }
}
