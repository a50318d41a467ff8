// Stand-in for Google Maps' SupportMapFragment (play-services-maps), which needs the Google Play
// services app to draw: a fragment with a plain view that hands its one GoogleMap to every
// getMapAsync callback, on the main thread once the current work there is done.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // A plain fill, whereas the real fragment draws map tiles.
        view.setBackgroundColor(0xffe8e4d8);
        map.view = view;
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }
}
