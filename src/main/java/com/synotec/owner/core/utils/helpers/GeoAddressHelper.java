/*
 * Holds the chosen address and marker coordinates in static fields, so every instance and static
 * caller sees one shared selection, and moves a map camera to them. The map lives in the
 * GoogleLocalizerHelper passed in. onMapReady stores the map there, applies shared UI settings,
 * registers that helper for location changes, centres on the stored marker and then notifies the
 * helper's requester. The show, update and without-anim methods copy the same fields from a
 * SynoTecAddress. They differ only in whether the camera animates, jumps or stays put.
 */
package com.synotec.owner.core.utils.helpers;

import com.synotec.owner.core.utils.GoogleMapApiUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.model.SynoTecAddress;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

public class GeoAddressHelper implements OnMapReadyCallback {

    private static final String LOG_TAG = "GeoAddressHelper";
    /**
     * These are static, so they outlive destroy(). clearLocation nulls the coordinates and address
     * but leaves addressInfo and shortAddress as they were.
     */
    private static Double markerLong;
    private static Double markerLat;
    private static String addressInfo;
    private static SynoTecAddress address;
    private static String shortAddress;
    private GoogleLocalizerHelper googleLocalizerHelper;

    public GeoAddressHelper(GoogleLocalizerHelper googleLocalizerHelper) {
        this.googleLocalizerHelper = googleLocalizerHelper;
    }

    public static void clearLocation() {
        LogUtils.d(LOG_TAG, "Clearing location...");
        markerLat = null;
        markerLong = null;
        address = null;
    }

    public static SynoTecAddress getAddress() {
        return address;
    }

    public static String getAddressInfo() {
        return addressInfo;
    }

    public static String getShortAddress() {
        return shortAddress;
    }

    private void resetMapUiSettings() {
        if (googleLocalizerHelper != null && googleLocalizerHelper.getGoogleMap() != null) {
            GoogleMapApiUtils.setMapUiSettings(googleLocalizerHelper.getGoogleMap());
        }
    }

    /**
     * Afterwards onMapReady and the camera-moving methods cannot be used, since they dereference
     * this helper.
     */
    public void destroy() {
        googleLocalizerHelper = null;
    }

    public Double getMarkerLat() {
        return markerLat;
    }

    public Double getMarkerLong() {
        return markerLong;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleLocalizerHelper.setGoogleMap(googleMap);
        resetMapUiSettings();
        googleMap.setOnMyLocationChangeListener(this.googleLocalizerHelper);
        // markerLat and markerLong are Double and are unboxed here. A marker must therefore be
        // recorded before the map is ready, and not cleared by clearLocation since, or this
        // throws.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markerLat, markerLong), GoogleLocalizerHelper.DEFAULT_CAMERA_ZOOM));
        // The requester is notified last, once the camera is already positioned.
        googleLocalizerHelper.getRequester().onMapReady();
    }

    public void showMarkerByAddress(SynoTecAddress synoTecAddress) {
        LogUtils.d(LOG_TAG, "Show marker by address: " + synoTecAddress.getShortAddress());
        markerLat = synoTecAddress.getLatitude();
        markerLong = synoTecAddress.getLongitude();
        shortAddress = synoTecAddress.getShortAddress();
        addressInfo = synoTecAddress.getLocation();

        LatLng latLng = new LatLng(markerLat, markerLong);
        address = synoTecAddress;

        // newLatLng carries only a target, so the animation keeps the current zoom.
        googleLocalizerHelper.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * Only records the selection and leaves the camera alone, so it can run before any map exists.
     */
    public void updateLocation(SynoTecAddress synoTecAddress) {
        LogUtils.d(LOG_TAG, "Updating location to: " + synoTecAddress.getShortAddress());
        markerLat = synoTecAddress.getLatitude();
        markerLong = synoTecAddress.getLongitude();
        shortAddress = synoTecAddress.getShortAddress();
        addressInfo = synoTecAddress.getLocation();
        address = synoTecAddress;
    }

    public void updateMarkerByAddressWithoutAnim(SynoTecAddress synoTecAddress) {
        LogUtils.d(LOG_TAG, "Show marker by address without anim : " + synoTecAddress.getShortAddress());
        markerLat = synoTecAddress.getLatitude();
        markerLong = synoTecAddress.getLongitude();
        shortAddress = synoTecAddress.getShortAddress();
        addressInfo = synoTecAddress.getLocation();
        address = synoTecAddress;

        LatLng latLng = new LatLng(markerLat, markerLong);

        googleLocalizerHelper.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }
}
