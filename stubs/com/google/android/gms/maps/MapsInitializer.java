// Stand-in for Google Maps' MapsInitializer (play-services-maps). There is no renderer to load:
// the requested one is reported back at once.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    public enum Renderer { LEGACY, LATEST }

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        Renderer renderer = preferredRenderer != null ? preferredRenderer : Renderer.LATEST;
        if (callback != null) {
            callback.onMapsSdkInitialized(renderer);
        }
        return ConnectionResult.SUCCESS;
    }
}
