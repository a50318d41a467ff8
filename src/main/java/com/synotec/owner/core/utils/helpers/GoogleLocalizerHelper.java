/*
 * Tracks the device position in static latitude and longitude, starting from fixed coordinates
 * until a real fix arrives, and keeps the map it is attached to. onMapReady stores the map,
 * applies shared UI settings, listens for my-location changes and centres on the stored position.
 * Each location change then overwrites the position and asks the requester to redraw, resetting
 * zoom only on the first fix. destroy detaches the listener and drops both references.
 */
package com.synotec.owner.core.utils.helpers;

import android.location.Location;

import com.synotec.owner.core.utils.GoogleMapApiUtils;
import com.synotec.owner.model.SynoTecAddress;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleLocalizerHelper implements GoogleMap.OnMyLocationChangeListener, OnMapReadyCallback {
	public static final String LAST_POSITION_LATITUDE = "lastPositionLatitude";
	public static final String LAST_POSITION_LONGITUDE = "lastPositionLongitude";
	/**
	 * Initial camera zoom, used here and by GeoAddressHelper. It is a mutable static.
	 */
	public static int DEFAULT_CAMERA_ZOOM = 16;
	/**
	 * Fallback coordinates used until onMyLocationChange or setPosition replaces them. Being
	 * static, the last known values carry over to new instances.
	 */
	private static double longitude = -73.9712488;
	private static double latitude = 40.7830603;
	private GeoLocalizedMapper requester;
	private boolean onDefaultPosition = true;
	private GoogleMap googleMap;

	public GoogleLocalizerHelper(GeoLocalizedMapper requester) {
		this.requester = requester;
	}

	/**
	 * Returns last longitude
	 *
	 * @return last longitude
	 */
	public static double getLongitude() {
		return longitude;
	}

	/**
	 * Returns last latitude
	 *
	 * @return last latitude
	 */
	public static double getLatitude() {
		return latitude;
	}

	public static boolean isLocationValid(SynoTecAddress location) {
		return location != null && location.getFullAddress() != null;
	}

	/**
	 * The requester is told before onDefaultPosition is cleared, so during the first fix its
	 * redraw still sees the flag as true.
	 */
	private void setMyPosition(Location location, boolean resetZoom) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		requester.updateMapWithPositions(resetZoom);
		onDefaultPosition = false;
	}

	public void destroy() {
		this.requester = null;
		if (googleMap != null) {
			googleMap.setOnMyLocationChangeListener(null);
			googleMap = null;
		}
	}

	public GoogleMap getGoogleMap() {
		return googleMap;
	}

	public GeoLocalizedMapper getRequester() {
		return requester;
	}

	public boolean isOnDefaultPosition() {
		return onDefaultPosition;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		resetMapUiSettings();
		googleMap.setOnMyLocationChangeListener(GoogleLocalizerHelper.this);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), DEFAULT_CAMERA_ZOOM));
		requester.onMapReady();
	}

	@Override
	public void onMyLocationChange(Location location) {
		// The first fix after creation passes resetZoom true, and every later fix passes false.
		if (onDefaultPosition) {
			setMyPosition(location, true);
		} else {
			setMyPosition(location, false);
		}
	}

	public void resetMapUiSettings() {
		if (googleMap != null) {
			GoogleMapApiUtils.setMapUiSettings(googleMap);
		}
	}

	public void setGoogleMap(GoogleMap googleMap) {
		this.googleMap = googleMap;
	}

	public void setPosition(double latitude, double longitude) {
		// Zero in either coordinate counts as not set. For example, (0, 0) or any point with
		// latitude 0 leaves the stored position unchanged; the camera and onDefaultPosition are
		// untouched either way.
		if (latitude != 0 && longitude != 0) {
			GoogleLocalizerHelper.latitude = latitude;
			GoogleLocalizerHelper.longitude = longitude;
		}
	}
}
