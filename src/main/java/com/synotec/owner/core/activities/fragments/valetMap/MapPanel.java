/*
 * Contract through which map helpers reach the map screen: its context, child fragments, current
 * position and address, helpers, and camera actions. getActivity and getChildFragmentManager match
 * Fragment's own methods, so a fragment that implements this interface gets them from Fragment.
 */
package com.synotec.owner.core.activities.fragments.valetMap;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment;
import com.synotec.owner.core.utils.helpers.GeoAddressHelper;
import com.synotec.owner.core.utils.helpers.GoogleLocalizerHelper;
import com.synotec.owner.model.SynoTecAddress;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public interface MapPanel {
    Context getActivity();

    FragmentManager getChildFragmentManager();

    Double getLongitude();

    Double getLatitude();

    SynoTecAddress getGeoAddress();

    GeoAddressHelper getGeoAddressHelper();

    GoogleLocalizerHelper getGoogleLocalizerHelper();

    GoogleMap getMap();

    /**
     * BaseValetMapFragment implements this as an empty method that subclasses can override.
     */
    void checkCoverageArea(LatLng latLng);

    void moveMainMarkerTo(LatLng latLng, int zoom);

    /**
     * Implemented in BaseValetMapFragment; when no valet is known, it falls back to the closest
     * coverage area.
     */
    void moveMainMarkerToNearestValet();

    void clearMap();

    void changeFragment(final int containerResourceID, BaseSynoTecFragment fragment, final String parentFragmentTag);
}
