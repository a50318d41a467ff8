/*
 * Keeps the coverage areas drawn on the map up to date. updateCoverageAreas either reuses the
 * given areas or loads new ones behind a progress dialog, and both paths store the areas in
 * CoverageAreaCache. The map is then redrawn on the UI thread and the main marker's position is
 * re-checked. A flag stops overlapping updates, and onDetach drops the panel reference.
 */
package app.map;

import android.app.Activity;
import android.app.ProgressDialog;

import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.R;
import com.synotec.owner.core.activities.fragments.valetMap.MapPanel;
import com.synotec.owner.core.coverageArea.CoverageAreaCache;
import com.synotec.owner.core.domain.CoverageArea;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.coverageArea.CoverageAreaUtils;
import com.synotec.owner.core.utils.helpers.GeoAddressHelper;
import com.synotec.owner.core.utils.helpers.VisibleCoverageAreaHelper;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class MapCoverageAreasHelper {
    private final String TAG = "MapCoverageAreasHelper";
    private final VisibleCoverageAreaHelper coverageAreaHelper;
    private MapPanel mapPanel;
    private boolean updatingAreas = false;
    private ProgressDialog progressDialog;
    private final CoverageAreaLoader coverageAreaUpdater;

    public MapCoverageAreasHelper(MapPanel mapPanel) {
        this.mapPanel = mapPanel;
        coverageAreaHelper = new VisibleCoverageAreaHelper();
        coverageAreaUpdater = new CoverageAreaLoader();
    }

    /**
     * Does nothing when the visible-area helper reports no change. Otherwise it clears the whole
     * map before redrawing the areas, and the marker check runs only when both coordinates are
     * known.
     */
    private void updateMapCoverageAreas() {
        if (coverageAreaHelper.update()) {
            GeoAddressHelper geoAddressHelper = mapPanel.getGeoAddressHelper();
            mapPanel.clearMap();
            CoverageAreaUtils.drawCoverageAreaOnMap(SynoTecOwnerApplication.getAppContext(), mapPanel.getMap());
            Double markerLat = geoAddressHelper.getMarkerLat();
            Double markerLong = geoAddressHelper.getMarkerLong();
            if (markerLat != null && markerLong != null) {
                LatLng markerPosition = new LatLng(markerLat, markerLong);
                mapPanel.checkCoverageArea(markerPosition);
            } else {
                LogUtils.d(TAG, "Main marker position not defined yet");
            }
        }
    }

    /**
     * A load starts only together with a new dialog; while a dialog is still showing, the call
     * does nothing.
     */
    private void fetchAvailableAreas(List<CoverageArea> currentAreas, final CoverageAreaCallback coverageAreaCallback) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(mapPanel.getActivity(), "", mapPanel.getActivity().getString(R.string.updating_available_areas), true);
            coverageAreaUpdater.loadCoverageAreas(currentAreas, coverageAreaCallback);
        }
    }

    /**
     * After onDetach, mapPanel is null, so the resulting exception is caught and logged instead of
     * redrawing.
     */
    private void refreshOnUiThread() {
        try {
            ((Activity) mapPanel.getActivity()).runOnUiThread(this::updateMapCoverageAreas);
        } catch (Exception e) {
            LogUtils.d(TAG, "Failed to update google map custom assets. Fragment not attached anymore", e);
        }
    }

    public void clearCoverageAreas() {
        coverageAreaHelper.clear();
    }

    /**
     * The panel reference is dropped so later callbacks cannot reach a detached fragment.
     */
    public void onDetach() {
        mapPanel = null;
        dismissProgressDialog();
        progressDialog = null;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void updateCoverageAreas(List<CoverageArea> currentAreas) {
        // Re-entry guard: while a load is in flight, further calls return at once. The flag is
        // cleared inside onAreasLoaded and onError.
        if (updatingAreas) {
            return;
        }

        updatingAreas = true;

        CoverageAreaCallback coverageAreaCallback = new CoverageAreaCallback() {
            @Override
            public void onAreasLoaded(List<? extends CoverageArea> availableAreas) {
                // The unchecked cast lets the loaded list be passed to the cache as a
                // List<CoverageArea>.
                CoverageAreaCache.loadAvailableAreas(SynoTecOwnerApplication.getAppContext(), (List<CoverageArea>) availableAreas);
                refreshOnUiThread();
                updatingAreas = false;
            }

            @Override
            public void onFinished() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable error) {
                updatingAreas = false;
            }
        };
        // When the cache says no update is needed, the given areas take the same onAreasLoaded
        // path: they are cached, the map is redrawn and the flag is cleared. That path never calls
        // onFinished, so no dialog is touched.
        if (CoverageAreaCache.shouldUpdateCoverageAreas(SynoTecOwnerApplication.getAppContext(), currentAreas)) {
            fetchAvailableAreas(currentAreas, coverageAreaCallback);
        } else {
            coverageAreaCallback.onAreasLoaded(currentAreas);
        }
    }
}
