// Stand-in for Google Maps' Polygon (play-services-maps): a polygon that the stand-in GoogleMap
// keeps until it is cleared. Nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(PolygonOptions options) {
        // Kept without getPoints, setters or remove, which Maps' Polygon has.
        this.points = new ArrayList<>(options.points);
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
    }
}
