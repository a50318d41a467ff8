// Stand-in for Google Maps' CameraUpdate (play-services-maps): a camera move that the stand-in
// GoogleMap works out against its current camera, size and padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    /** NaN keeps the current zoom. */
    private final float zoom;
    private final LatLngBounds bounds;
    private final int boundsPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int boundsPadding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.boundsPadding = boundsPadding;
    }

    /**
     * The camera after this update. Bounds are centred and fitted, on the Web Mercator scale of
     * 256 pixels for the world at zoom 0, into the width and height left after the padding.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, Float.isNaN(zoom) ? current.zoom : zoom);
        }
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double south = mercatorY(sw.latitude);
        double north = mercatorY(ne.latitude);
        double centreLat = Math.toDegrees(Math.atan(Math.sinh((south + north) / 2)));
        LatLng centre = new LatLng(centreLat, (sw.longitude + ne.longitude) / 2);
        double w = width - 2.0 * boundsPadding;
        double h = height - 2.0 * boundsPadding;
        double lngFraction = (ne.longitude - sw.longitude) / 360.0;
        double latFraction = (north - south) / (2 * Math.PI);
        double fit = Double.POSITIVE_INFINITY;
        if (w > 0 && lngFraction > 0) fit = Math.min(fit, log2(w / 256.0 / lngFraction));
        // Where the padding leaves no room, fit stays infinite and the zoom becomes MAX_ZOOM,
        // whereas the real map throws IllegalStateException because the view is too small after
        // padding.
        if (h > 0 && latFraction > 0) fit = Math.min(fit, log2(h / 256.0 / latFraction));
        return new CameraPosition(centre, (float) Math.max(0, Math.min(fit, GoogleMap.MAX_ZOOM)));
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
