// Stand-in for Google Maps' GoogleMap (play-services-maps), which needs the Google Play services app
// to draw. Nothing is drawn: the map keeps its markers, polygons, padding, settings and camera,
// moves the camera when asked (animations end at once) and tells the camera listeners after the move,
// posted on the main thread as the map does. Its my-location layer follows Android's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    static final float MAX_ZOOM = 21f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** The fragment's view, whose size camera moves to bounds fit into; null until it exists. */
    View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final int[] padding = new int[4];
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private float maxZoom = MAX_ZOOM;
    private boolean myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private final LocationListener fixes = location -> {
        if (myLocationEnabled && onMyLocationChangeListener != null) {
            onMyLocationChangeListener.onMyLocationChange(location);
        }
    };

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    /** Removes every marker and polygon. */
    public void clear() {
        markers.clear();
        polygons.clear();
    }

    public void moveCamera(CameraUpdate update) {
        int width = 0;
        int height = 0;
        if (view != null) {
            width = view.getWidth();
            height = view.getHeight();
        }
        // Before layout the move falls back to the display size, whereas the real map throws
        // IllegalStateException for newLatLngBounds with padding while the map still has no size.
        if (width <= 0 || height <= 0) {
            width = Resources.getSystem().getDisplayMetrics().widthPixels;
            height = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        CameraPosition moved = update.apply(cameraPosition, width - padding[0] - padding[2], height - padding[1] - padding[3]);
        CameraPosition position = new CameraPosition(moved.target, Math.min(moved.zoom, maxZoom));
        cameraPosition = position;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(position);
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoom = Math.min(maxZoomPreference, MAX_ZOOM);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Refused with a SecurityException without a location permission, as the real map does. */
    public void setMyLocationEnabled(boolean enabled) {
        // With no fragment view yet, the permission is not checked here, whereas the real map
        // checks it on every call.
        if (enabled && view != null && view.getContext().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && view.getContext().checkSelfPermission(
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs a location permission");
        }
        this.myLocationEnabled = enabled;
        followLocation();
    }

    /**
     * The my-location layer: while it is on and a listener is set, each fix of the device's enabled location
     * providers reaches the listener on the main thread, the last known ones first.
     */
    private void followLocation() {
        LocationManager manager = view == null ? null : (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.removeUpdates(fixes);
        if (!myLocationEnabled || onMyLocationChangeListener == null) {
            return;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 0, 0, fixes, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    new Handler(Looper.getMainLooper()).post(() -> fixes.onLocationChanged(last));
                }
            }
        } catch (SecurityException e) {
            // A refused permission only turns the layer off quietly here, whereas the real map
            // throws SecurityException.
            myLocationEnabled = false;
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    /**
     * The listener is only stored: nothing is drawn, so no tap reaches it, whereas the real map
     * calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
        followLocation();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        // The adapter is only stored and never asked for a view, whereas the real map uses it to
        // build info windows.
        this.infoWindowAdapter = adapter;
    }

    /** Not in the real map: what the app put on it, for tests to read. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Not in the real map: what the app put on it, for tests to read. */
    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    /** Not in the real map: left, top, right and bottom padding, for tests to read. */
    public int[] getPadding() {
        return padding.clone();
    }
}
