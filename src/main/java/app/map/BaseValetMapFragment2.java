/*
 * Shows the car owner's valet request on the map and swaps the on-screen status panel whenever
 * update() delivers a new UserState. The views found in onCreateView are used later by update(),
 * so update() must run only after the view exists. onResume resets the user to an undetermined
 * state, shows the progress view and registers three local broadcast receivers. onPause dismisses
 * the panel and unregisters those receivers. The panel is null between a dismissal and the next
 * update(), so camera, ETA and coverage callbacks all check it before passing their results into
 * the current panel.
 */
package app.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notifier.ServiceNotifier;

import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.R;
import com.synotec.owner.core.activities.fragments.mapInfo.MapInfoFragment;
import com.synotec.owner.core.activities.fragments.valetMap.CustomMapFragment;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.Observable;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.requests.UserState;
import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.core.domain.users.SynoTecUser;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.coverageArea.CoverageAreaUtils;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;
import com.synotec.owner.core.utils.extraServices.ExtraServicesUtils;
import com.synotec.owner.core.utils.helpers.GeoAddressHelper;
import com.synotec.owner.core.utils.helpers.GoogleLocalizerHelper;
import com.synotec.owner.model.SynoTecAddress;
import com.synotec.owner.ui.rate.RateServiceActivity;
import com.synotec.owner.ui.shared.main.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import extraservices.ExtraServicesFragment;

import app.panels.ArrivedState;
import app.panels.AssignedState;
import app.panels.HiddenState;
import app.panels.OnTheWayState;
import app.panels.OwnerPanel;
import app.panels.ParkingCarState;
import app.panels.ReturnOnTheWayState;
import app.panels.ReturningState;
import app.panels.WaitingInCarState;

import app.request.CurrentUserManager;

public class BaseValetMapFragment2 extends AbstractValetMapFragment implements ObservableValetMapPanel {
    /**
     * Registered in onResume for the "com.synotec.owner.rate" action. It opens the rating screen
     * for the serializable "request" extra. A missing extra is logged as non-fatal instead of
     * starting the screen with nothing.
     */
    BroadcastReceiver rateRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SynoTecRequest synoTecRequest = (SynoTecRequest) intent.getSerializableExtra("request");
            if (synoTecRequest != null) {
                startActivity(RateServiceActivity.createIntent(getActivity(), synoTecRequest));
            } else {
                LogUtils.nonFatal("BaseValetMapFragment", "No request to rate", new Exception("Rate request null"));
            }
        }
    };
    /**
     * The panel for the current UserState. It is replaced on every update() and set to null
     * whenever it is dismissed, so a null value means no panel is showing.
     */
    private OwnerPanel statusPanel;
    private View statusProgressContainer;
    private RelativeLayout afterRequestContainer;
    private ViewGroup todoRequestContainer;
    private ViewGroup centerActionsPanel;
    private ElapsedTimeTimer elapsedTimeViews;
    private FrameLayout frameStatusbarContainer;
    private TextView securityCodeText;
    /**
     * True while a real map marker stands in for the centred marker image; showMarkerMode sets it
     * and resetMapMarker clears it. While it is true, onCameraChanged ignores every camera move.
     */
    private boolean markerVisible = false;
    private ImageView mainMarkerImage;
    /**
     * Registered in onResume for "com.synotec.owner.updateRequest"; each broadcast redraws the
     * valet markers through refreshRequestStatus.
     */
    private BroadcastReceiver requestUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshRequestStatus();
        }
    };
    /**
     * The filter already limits delivery to this one action. The check guards against a null
     * action and compares the action without regard to case.
     */
    private final BroadcastReceiver extraServicesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(ExtraServicesUtils.getUpdateExtraServices())) {
                refreshExtraServices();
            }
        }
    };

    private void setLocationButtonsVisibility(int visibility) {
        if (afterRequestContainer != null) {
            afterRequestContainer.setVisibility(visibility);
        }
    }

    /**
     * The field is nulled after dismissing so later null checks skip the panel that is already
     * gone.
     */
    private void dismissStatusPanel() {
        if (statusPanel != null) {
            statusPanel.dismiss();
            statusPanel = null;
        }
    }

    private void hideLocationButtons() {
        setLocationButtonsVisibility(View.GONE);
    }

    /**
     * Needs the user field to hold an active request with garage details, because the code is read
     * without null checks. After showing the code it switches to marker mode, which needs
     * statusPanel to be non-null; update() assigns the panel before calling this.
     */
    private void showRequestSecurityCode() {
        setLocationButtonsVisibility(View.VISIBLE);
        securityCodeText.setText(user.getActiveRequest().getGarageDetails().getSecurityCode());
        showMarkerMode();
    }

    /**
     * Does the same work as showRequestSecurityCode and is used for the return states.
     */
    private void showReturnSecurityCode() {
        setLocationButtonsVisibility(View.VISIBLE);
        securityCodeText.setText(user.getActiveRequest().getGarageDetails().getSecurityCode());
        showMarkerMode();
    }

    /**
     * The local user shadows the field and is read fresh from CurrentUserManager. When no user is
     * loaded, the favourite buttons keep their state and the event is logged at debug level.
     */
    private void updateFavouriteButton(SynoTecAddress address) {
        try {
            CarOwner user = CurrentUserManager.getInstance().getCurrentUser();
            if (user.isLocationFavourite(address)) {
                showFavouriteButton();
            } else {
                showNotFavouriteButton();
            }
        } catch (UserLoadingException e) {
            LogUtils.d("BaseValetMapFragment", "Could not show favourite button. User not logged in", e);
        }
    }

    private ExtraServicesFragment getExtraServicesFragment() {
        return (ExtraServicesFragment) getChildFragmentManager().findFragmentByTag("extraServices");
    }

    /**
     * An ETA result can arrive after the fragment is detached or the panel is replaced. The
     * isAdded and null checks drop such late results. The info window is shown only when the
     * request asks for it.
     */
    private void updateEta(final SynoTecRequest request, String eta) {
        if (isAdded() && statusPanel != null) {
            LogUtils.d("BaseValetMapFragment", "Calculated now ETA: " + eta);
            statusPanel.setEtaValue(eta, todoRequestContainer, centerActionsPanel);
            if (request.shouldShowEtaInfoWindow()) {
                showEtaInfoWindow(eta);
            }
        }
    }

    private static void setInfoWindowAdapter(final GoogleMap.InfoWindowAdapter infoWindowAdapter, GoogleMap googleMap) {
        googleMap.setInfoWindowAdapter(infoWindowAdapter);
    }

    private static void clearInfoWindowAdapter(GoogleMap googleMap) {
        googleMap.setInfoWindowAdapter(null);
    }

    /**
     * Registered as the camera listener in setupMapControls. When the helper does not ignore the
     * change, the destination marker follows the camera target. Otherwise the address stored in
     * GeoAddressHelper drives the search text, the favourite button and the coverage check. The
     * helper is then told the change was consumed, and the ETA is refreshed from the last valet
     * position if one is known.
     */
    private void onCameraChanged(CameraPosition cameraPosition) {
        if (markerVisible) {
            // skip processing
            return;
        }

        if (!cameraChangeHelper.shouldCameraChangeBeIgnored()) {
            updateDestinationMarker(cameraPosition.target);
        } else {
            searchAddress.setText(GeoAddressHelper.getShortAddress(), false);
            updateFavouriteButton(GeoAddressHelper.getAddress());
            cameraChangeHelper.ignored();
            checkCoverageArea(new LatLng(GeoAddressHelper.getAddress().getLatitude(), GeoAddressHelper.getAddress().getLongitude()));
            if (etaValetPosition != null) {
                refreshETA(new Location(etaValetPosition.getLatitude(), etaValetPosition.getLongitude()));
            }
        }
    }

    /**
     * Hides the centred image and places a real marker at the panel's location. Because
     * markerVisible is set first, the marker is added visible.
     */
    private void showMarkerMode() {
        markerVisible = true;
        mainMarkerImage.setVisibility(View.GONE);
        showLocationButtons();
        updateMainMarker();
    }

    /**
     * Keeps at most one main marker on the map. This needs statusPanel to be non-null; no marker is
     * added while the Google map is null. It falls back to the map's own coordinates when the panel
     * has no location.
     */
    private void updateMainMarker() {
        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        Location location = statusPanel.getLocation();
        if (location != null) {
            markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            markerOptions.position(new LatLng(getLatitude(), getLongitude()));
        }
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.main_marker));
        // The marker follows markerVisible. When doAfterMarkersCreation calls this outside marker
        // mode, the marker is added but hidden. For example, if the panel has no location, the
        // marker goes to getLatitude()/getLongitude().
        markerOptions.visible(markerVisible);

        GoogleMap googleMap = googleLocalizerHelper.getGoogleMap();
        if (googleMap != null) {
            destinationMarker = googleMap.addMarker(markerOptions);
        }
    }

    /**
     * Installs an adapter once the map is available asynchronously. Only the marker whose id
     * matches markerID gets the custom ETA view; every other marker gets null and therefore the
     * map's default window.
     */
    private void showEtaInfoWindow(final String eta) {
        final CustomMapFragment mapFragment = (CustomMapFragment) getChildFragmentManager().findFragmentByTag("map");

        if (mapFragment == null) {
            LogUtils.w("BaseValetMapFragment", "Map no longer visible. Do not refresh info window");
            return;
        }

        GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // markerID is null until addInfoWindowToMarker runs, so until then no marker gets
                // the custom view. A null eta leaves the text the layout already has.
                if (markerID != null && marker.getId().equals(markerID)) {
                    View v = getActivity().getLayoutInflater().inflate(R.layout.info_window_layout, null);
                    TextView etaValue = v.findViewById(R.id.eta_value);
                    if (eta != null) {
                        etaValue.setText(eta);
                    }

                    return v;
                }

                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        };

        mapFragment.getMapAsync(googleMap -> setInfoWindowAdapter(infoWindowAdapter, googleMap));

    }

    /**
     * Clearing the adapter returns every marker to default info-window rendering. This is done
     * asynchronously, like showEtaInfoWindow.
     */
    private void removeInfoWindow() {
        final CustomMapFragment mapFragment = (CustomMapFragment) getChildFragmentManager().findFragmentByTag("map");

        if (mapFragment == null) {
            LogUtils.w("BaseValetMapFragment", "Map no longer visible. Do not remove info window");
            return;
        }

        mapFragment.getMapAsync(googleMap -> clearInfoWindowAdapter(googleMap));
    }

    /**
     * The bundle is not read. It acts only when this instance already holds a panel. Passing a
     * null observable sets the user field to null, and the UNDETERMINED branch then builds a
     * HiddenState panel.
     */
    private void restoreStatusPanel(Bundle savedInstanceState) {
        if (statusPanel != null) {
            statusPanel.dismiss();
            statusPanel = null;
            update(null, UserState.UNDETERMINED);
        }
    }

    /**
     * Leaves marker mode and re-checks coverage at the map centre. It re-registers the camera
     * listener and takes the destination marker off the map.
     */
    private void resetMapMarker() {
        markerVisible = false;
        showLocationButtons();
        checkCoverageArea(new LatLng(getLatitude(), getLongitude()));
        setupMapControls();
        if (destinationMarker != null) {
            destinationMarker.remove();
        }
    }


    /**
     * A Boolean.FALSE from refreshContent removes the extra-services fragment. Both null and TRUE
     * keep it in place.
     */
    private void refreshExtraServices() {
        MapInfoFragment fragment = getExtraServicesFragment();
        if (fragment != null && isAdded()) {
            Boolean result = fragment.refreshContent();
            if (result != null && !result) {
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }

    /**
     * Redraws the valet markers, then calls the current panel's onPause hook if a panel exists.
     */
    private void refreshRequestStatus() {
        updateValetMarkers();
        if (statusPanel != null) {
            statusPanel.onPause();
        }
    }

    /**
     * Throws UserLoadingException when no user is loaded. Otherwise it marks the user's state as
     * undetermined before restarting the view model's updates.
     */
    @Override
    public void refreshLocation() throws UserLoadingException {
        CurrentUserManager.getInstance().getCurrentUser().setUndeterminedState();
        viewModel.startUpdates();
    }

    public OwnerPanel getStatusPanel() {
        return statusPanel;
    }

    /**
     * The marker id is stored even when the window is not shown now, so a later showEtaInfoWindow
     * can match this marker.
     */
    @Override
    protected void addInfoWindowToMarker(Marker marker) throws UserLoadingException {
        SynoTecRequest request = CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();
        markerID = marker.getId();
        if (request != null && request.shouldShowEtaInfoWindow()) {
            marker.showInfoWindow();
        }
    }

    /**
     * Inside a coverage area, favouriteLocationId becomes that area's id and the panel shows the
     * ETA. Outside any area, the id becomes null; when a panel exists, the favourite buttons are
     * hidden and the panel is attached to the centre actions panel.
     */
    @Override
    public void checkCoverageArea(LatLng markerPosition) {
        CoverageAreaUtils.CoveragePointResult coveragePointResult = CoverageAreaUtils.getCoverageAreaPoint(getActivity(), markerPosition.latitude, markerPosition.longitude);
        if (coveragePointResult != null) {
            favouriteLocationId = coveragePointResult.getCoverageArea();
            if (statusPanel != null) {
                statusPanel.showEta(centerActionsPanel, todoRequestContainer, favouriteLocationId);
            }
        } else {
            favouriteLocationId = null;
            if (statusPanel != null) {
                hideFavouriteButtons();
                statusPanel.attachToView(centerActionsPanel);
            }
        }
    }

    @Override
    public void clearMap() {
        googleLocalizerHelper.getGoogleMap().clear();
    }

    @Override
    protected void doAfterMarkersCreation() {
        updateMainMarker();
    }

    @Override
    public Long getFavouriteLocationId() {
        return favouriteLocationId;
    }

    @Override
    public GoogleLocalizerHelper getGoogleLocalizerHelper() {
        return googleLocalizerHelper;
    }

    @Override
    public GoogleMap getMap() {
        return googleLocalizerHelper.getGoogleMap();
    }

    /**
     * Clears the typed search and the stored address before moving the main marker to the device's
     * current coordinates.
     */
    @Override
    protected void getMyGeolocation() {
        LogUtils.i("BaseValetMapFragment", "Map - My location clicked");
        searchAddress.setText("");
        GeoAddressHelper.clearLocation();
        moveMainMarkerTo(new LatLng(GoogleLocalizerHelper.getLatitude(), GoogleLocalizerHelper.getLongitude()));
    }

    @Override
    public void setSearchVisibility(int visibility) {
        rootViewMap.findViewById(R.id.Linearsearch).setVisibility(visibility);
        rootViewMap.findViewById(R.id.search_header_title_container).setVisibility(visibility);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SynoTecOwnerApplication.getAppComponent().injectAndroidLocationFinder(this);
    }

    /**
     * The cast requires the host activity to be MainActivity. The containers stored here are
     * reused by every later update() and showMarkerMode call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootViewMap = super.onCreateView(inflater, container, savedInstanceState);

        ((MainActivity) getActivity()).setHomeAsNavigator();
        afterRequestContainer = (RelativeLayout) rootViewMap.findViewById(R.id.RelativeAfterRequestAceptedSecurityCode);
        statusProgressContainer = rootViewMap.findViewById(R.id.statusProgressContainer);
        todoRequestContainer = (ViewGroup) rootViewMap.findViewById(R.id.RelativeTodoRequest);
        centerActionsPanel = (ViewGroup) rootViewMap.findViewById(R.id.centerActionsPanel);
        securityCodeText = (TextView) rootViewMap.findViewById(R.id.txt_security_code_number);
        mainMarkerImage = (ImageView) rootViewMap.findViewById(R.id.mainVisualMarker);
        frameStatusbarContainer = (FrameLayout) rootViewMap.findViewById(R.id.frame_statusbar_container);

        TextView minText = (TextView) rootViewMap.findViewById(R.id.minValue);
        TextView hoursText = (TextView) rootViewMap.findViewById(R.id.hrsValue);
        // The timer receives the minute and hour text views and is later handed to each panel in
        // setupStatusBar.
        elapsedTimeViews = new ElapsedTimeTimer(minText, hoursText);
        if (savedInstanceState != null) {
            restoreStatusPanel(savedInstanceState);
        }

        return rootViewMap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statusPanel != null) {
            statusPanel.dismiss();
            statusPanel = null;
        }
    }

    /**
     * The panel is handed the map only if one exists at this moment.
     */
    @Override
    public void onMapReady() {
        super.onMapReady();
        updateMapWithPositions(false);
        updateValetMarkers();
        if (statusPanel != null) {
            statusPanel.onMapReady(googleLocalizerHelper.getGoogleMap());
        }
    }

    /**
     * The three receivers registered in onResume are unregistered here. The panel is dismissed so
     * the next state after resume gets a fresh one.
     */
    @Override
    public void onPause() {
        if (statusPanel != null) {
            statusPanel.dismiss();
            statusPanel = null;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(extraServicesReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(requestUpdateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(rateRequestReceiver);
        super.onPause();
    }

    /**
     * Resetting the user to undetermined shows the progress view; update() hides it once a
     * determined state arrives. If no user is loaded, the failure is logged as non-fatal and the
     * receivers are still registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            SynoTecUser synoTecUser = CurrentUserManager.getInstance().getCurrentUser();
            statusProgressContainer.setVisibility(View.VISIBLE);
            synoTecUser.setUndeterminedState();
        } catch (UserLoadingException e) {
            LogUtils.nonFatal("BaseValetMapFragment", "Not user logged in!!", e);
        }

        checkLocationProviders();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(rateRequestReceiver, new IntentFilter("com.synotec.owner.rate"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(extraServicesReceiver, new IntentFilter(ExtraServicesUtils.getUpdateExtraServices()));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(requestUpdateReceiver, new IntentFilter("com.synotec.owner.updateRequest"));
    }

    /**
     * An ETA is requested only when there is an active request, a position and a panel, and the
     * request allows an ETA; in every other case the custom info window is removed. The result
     * comes back through updateEta.
     */
    @Override
    protected void refreshETA(final Location newPosition) {
        try {
            final SynoTecRequest request = getActiveRequest();
            if (request != null && newPosition != null && statusPanel != null && request.shouldShowEta()) {
                ETAValetCalculator.ETAListener etaListener = (String eta) -> updateEta(request, eta);
                statusPanel.requestEta(etaListener, newPosition, 0);
            } else {
                removeInfoWindow();
            }
        } catch (UserLoadingException e) {
            LogUtils.e("BaseValetMapFragment", "Error getting eta", e);
        }
    }

    /**
     * Restarts the view model's updates and registers this fragment as an observer of
     * CurrentUserManager.
     */
    @Override
    protected void startUpdateServices() {
        viewModel.startUpdates();
        CurrentUserManager.getInstance().registerObserver(this, true);
    }

    @Override
    protected void stopUpdateServices() {
        viewModel.stopUpdates();
    }

    /**
     * o must be a CarOwner or null, and arg must be a non-null UserState, because equals is called
     * on it. Every state except UNDETERMINED hides the progress view, and the previous panel is
     * always dismissed before the switch.
     */
    @Override
    public void update(Observable o, Object arg) {
        LogUtils.d("BaseValetMapFragment", "Updating CarOwner control button..");

        user = (CarOwner) o;
        UserState userState = (UserState) arg;
        if (!userState.equals(UserState.UNDETERMINED)) {
            statusProgressContainer.setVisibility(View.GONE);
        }

        dismissStatusPanel();

        // WAITING_FOR_VALET and ARRIVED share AssignedState. CANCELLED_COMPLETED and the default
        // case return early, so statusPanel stays null and the setup below is skipped; the default
        // case only reloads the menu.
        switch (userState) {
            case WAITING_FOR_VALET:
            case ARRIVED:
                statusPanel = new AssignedState(this);
                showRequestSecurityCode();
                break;

            case VALET_ARRIVED_DROP_OFF:
                statusPanel = new ArrivedState(this);
                showRequestSecurityCode();
                break;

            case WAITING_FOR_VALET_PICKUP_GARAGE:
                statusPanel = new OnTheWayState(this);
                showRequestSecurityCode();
                break;

            case WAITING_FOR_VALET_RETURN:
                statusPanel = new ReturningState(this);
                showReturnSecurityCode();
                break;
            case WAITING_FOR_VALET_LONG_RETURN:
                statusPanel = new ReturnOnTheWayState(this);
                showReturnSecurityCode();
                break;
            // Waiting at the car uses the centred image instead of a marker. The camera moves to
            // the destination, and resetMapMarker leaves marker mode.
            case WAITING_FOR_STANDING_VALET:
                statusPanel = new WaitingInCarState(this, user);
                hideLocationButtons();
                mainMarkerImage.setVisibility(View.VISIBLE);
                moveCameraToDestination();
                resetMapMarker();
                break;
            case CAR_TAKING_TO_GARAGE:
            case VALET_GARAGE_ARRIVED_DROPOFF:
                statusPanel = new ParkingCarState(this);
                hideLocationButtons();
                showMarkerMode();
                break;
            case UNDETERMINED:
                statusPanel = new HiddenState(this);
                mainMarkerImage.setVisibility(View.INVISIBLE);
                resetMapMarker();
                break;
            // A finished or cancelled request notifies ServiceNotifier and hides both the location
            // buttons and the centred image. No new panel is created.
            case CANCELLED_COMPLETED:
                setLocationButtonsVisibility(View.GONE);
                ServiceNotifier.Companion.onRequestFinished(getActivity());
                mainMarkerImage.setVisibility(View.INVISIBLE);
                resetMapMarker();
                return;
            default:
                ((MainActivity) getActivity()).reloadMenu();
                return;
        }

        // Valet markers are drawn only once the map exists; otherwise onMapReady draws them later.
        if (googleLocalizerHelper.getGoogleMap() != null) {
            updateValetMarkers();
        }

        // The new panel is wired into the containers found in onCreateView: its panel, status bar,
        // extra services, elapsed-time timer and ETA placement next to the locate-me button.
        statusPanel.setupPanel(todoRequestContainer, centerActionsPanel);
        statusPanel.showStatusBarDelayed(frameStatusbarContainer);
        statusPanel.showPanel((ViewGroup) rootViewMap.findViewById(R.id.extraServicesContainer), (ViewGroup) rootViewMap.findViewById(R.id.elapsedTimeTimer));
        statusPanel.setupStatusBar((ViewGroup) rootViewMap.findViewById(R.id.elapsedTimeTimer), elapsedTimeViews);
        statusPanel.layoutEtaView(rootViewMap.findViewById(R.id.locateMeButtonContainer));
    }

    /**
     * Called again from each resetMapMarker. If the map fragment is missing, the failure is logged
     * as non-fatal and no camera listener is set.
     */
    @Override
    protected void setupMapControls() {
        CustomMapFragment mapFragment = (CustomMapFragment) getChildFragmentManager().findFragmentByTag("map");

        if (mapFragment == null) {
            LogUtils.nonFatal("BaseValetMapFragment", "Map fragment should always be here at this time", new NullPointerException());
            return;
        }

        mapFragment.setOnCameraChangeListener(this::onCameraChanged);
    }


    @Override
    public int getStatusBarContainerId() {
        return R.id.frame_statusbar_container;
    }

    @Override
    protected String getGaTag() {
        return "Map - User";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_valetmap;
    }

    @Override
    public int getExtraServicesContainerId() {
        return R.id.frame_extra_services;
    }
}
