/*
 * Declares what a map panel state for the owner must do: set up and show its panel, status bar and
 * ETA view, request and display ETA values, give its location, react to the map and pause, and
 * tear itself down. OwnerPanelState implements it and leaves the action view to subclasses.
 */
package app.panels;

import app.map.ElapsedTimeTimer;

import android.view.View;
import android.view.ViewGroup;

import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;
import com.google.android.gms.maps.GoogleMap;

import extraservices2.OwnerExtraServicesAdapter;

import java.util.List;

public interface OwnerPanel {
    View getView();

    OwnerExtraServicesAdapter createExtraServicesAdapter(List<ExtraService> list);

    Location getLocation();

    void dismiss();

    void onPause();

    void attachToView(ViewGroup viewGroup);

    int getLayoutId();

    void setupPanel(ViewGroup viewGroup, ViewGroup viewGroup2);

    void setupStatusBar(ViewGroup viewGroup, ElapsedTimeTimer elapsedTimeTimer);

    void showPanel(ViewGroup viewGroup, ViewGroup viewGroup2);

    void showStatusBarDelayed(ViewGroup viewGroup);

    void layoutEtaView(View view);

    void showEta(ViewGroup viewGroup, ViewGroup viewGroup2, Long l);

    /**
     * Callers must handle UserLoadingException, which is thrown when the current user cannot be
     * loaded for the ETA request.
     */
    void requestEta(ETAValetCalculator.ETAListener l, Location location, Integer num) throws UserLoadingException;

    void setEtaValue(String str, ViewGroup viewGroup, ViewGroup viewGroup2);

    void onMapReady(GoogleMap googleMap);

    boolean isEmptyState();

    boolean isPanelVisible();
}
