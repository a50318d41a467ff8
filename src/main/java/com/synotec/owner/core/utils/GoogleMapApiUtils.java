/*
 * Applies one fixed UI setup to whatever GoogleMap it is handed; there is no state, so repeated
 * calls give the same result.
 */
package com.synotec.owner.core.utils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

/**
 * The map settings that every map screen shares.
 */
public final class GoogleMapApiUtils {

    private GoogleMapApiUtils() {
    }

    /**
     * The screens draw their own locate-me button, so the map's own button and toolbar are off, and
     * the map stays flat and north up. The my-location layer, which reports the device position to
     * GoogleLocalizerHelper, is switched on once the location permission is granted; before that the
     * map refuses it with a SecurityException.
     */
    public static void setMapUiSettings(GoogleMap googleMap) {
        // The four switches are set before the try, so they hold even when the location call
        // throws.
        UiSettings settings = googleMap.getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        try {
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            LogUtils.d("GoogleMapApiUtils", "My location stays off until the location permission is granted");
        }
    }
}
