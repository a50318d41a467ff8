// Stand-in for Google Maps' Marker (play-services-maps): a marker that the stand-in GoogleMap keeps
// in its list until it is removed or the map is cleared. Nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private static int count;

    private final String id;
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final boolean visible;
    private float zIndex;
    private Object tag;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker, which puts it in owner, the map's list of markers. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        synchronized (Marker.class) {
            this.id = "m" + count++;
        }
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        // Only a flag that nothing reads, whereas the real marker opens its info window on the
        // map.
        infoWindowShown = true;
    }

    public void remove() {
        owner.remove(this);
    }
}
