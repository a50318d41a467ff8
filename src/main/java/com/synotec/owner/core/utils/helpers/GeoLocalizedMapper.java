/*
 * Receives GoogleLocalizerHelper's map-ready and position-update callbacks.
 */
package com.synotec.owner.core.utils.helpers;

public interface GeoLocalizedMapper {
    void updateMapWithPositions(boolean resetZoom);
    void onMapReady();
}
