// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps): told when a SupportMapFragment
// hands out its map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
