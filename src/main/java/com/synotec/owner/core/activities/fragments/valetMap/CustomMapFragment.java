/*
 * Map fragment that keeps the view returned by SupportMapFragment's onCreateView in a field and
 * returns it from getView. getView therefore returns null until onCreateView has run.
 * setOnCameraChangeListener attaches its listener only once the map is ready.
 */
package com.synotec.owner.core.activities.fragments.valetMap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public class CustomMapFragment extends SupportMapFragment {
    public View mOriginalContentView;

    @Override
    public View getView() {
        return mOriginalContentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
        return mOriginalContentView;
    }

    /**
     * The listener is set inside getMapAsync, so camera changes before the map is ready are not
     * reported.
     */
    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener onCameraChangeListener) {
        super.getMapAsync(map -> {
            map.setOnCameraChangeListener(onCameraChangeListener);
        });
    }

}
