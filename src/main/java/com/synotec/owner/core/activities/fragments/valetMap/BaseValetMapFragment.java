/*
 * Abstract base for the valet map screens, combining the map, an address search box and reverse
 * geocoding. onCreate builds the location and address helpers and seeds the position with the last
 * one saved in the host activity's shared preferences. onCreateView observes the two
 * reverse-geocode LiveData of MapViewModel, wires the search box and locate button, and adds a
 * child CustomMapFragment tagged "map", which the camera methods later look up by that tag.
 * updateMapWithPositions saves each new position and can start a lookup whose result updates the
 * address helper, search text and coverage check. Subclasses supply the layout, adapter,
 * geolocation and update services; the services are restarted on resume and stopped on pause.
 */
package com.synotec.owner.core.activities.fragments.valetMap;

import app.map.MapCoverageAreasHelper;
import app.map.OwnerPinValetFactory;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.autocomplete.PlacesAutoCompleteAdapter;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.SynoTecMainActivity;
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment;
import com.synotec.owner.core.components.SearchAddressView;
import com.synotec.owner.core.domain.CustomAddress;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.core.searchAddress.SearchAddressPanel;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.AndroidUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.MarshmallowPermissionUtils;
import com.synotec.owner.core.utils.coverageArea.CoverageAreaUtils;
import com.synotec.owner.core.utils.helpers.CameraChangeHelper;
import com.synotec.owner.core.utils.helpers.GeoAddressHelper;
import com.synotec.owner.core.utils.helpers.GeoLocalizedMapper;
import com.synotec.owner.core.utils.helpers.GoogleLocalizerHelper;
import com.synotec.owner.model.SynoTecAddress;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseValetMapFragment extends BaseSynoTecFragment implements GeoLocalizedMapper, SearchAddressPanel, com.synotec.owner.core.activities.fragments.valetMap.MapPanel {

    protected final String LOG_TAG = BaseValetMapFragment.class.getSimpleName();

    protected View rootViewMap;
    protected String markerID;
    protected CarOwner user;
    protected AutoCompleteTextView searchAddress;
    protected View favouriteButton;
    protected View notFavouriteButton;
    protected GoogleLocalizerHelper googleLocalizerHelper;
    protected GeoAddressHelper geoAddressHelper;
    protected ProgressDialog getCurrentLocationDialog;
    protected OwnerPinValetFactory pinValetFactory;
    /**
     * Set by setUpMap from the fine-location check. showLocationButtons reveals the locate button
     * only while this is true.
     */
    protected boolean locationPermissionGranted = false;

    /**
     * Created directly with the fragment instance rather than obtained from a provider, so its
     * state lives exactly as long as this object.
     */
    private MapViewModel mapViewModel = new MapViewModel();
    protected List<Marker> markers = new ArrayList<>();
    protected ImageView btnLocateMe;
    /**
     * When non-null, moveMainMarkerToNearestValet aims at this point instead of the closest
     * coverage area.
     */
    protected Location nearestValetPosition;
    protected ProgressBar searchProgressBar;
    /**
     * When set, every search-view geocode result calls refreshETA with a copy of this position.
     */
    protected Location etaValetPosition;

    /**
     * Not assigned in this class. onPause and onMapReady call it without a null check, so a
     * subclass has to set it before either runs.
     */
    protected MapCoverageAreasHelper mapCoverageAreasHelper;
    /**
     * Told to ignore the next common camera change right before a picked autocomplete address
     * moves the marker.
     */
    protected CameraChangeHelper cameraChangeHelper = new CameraChangeHelper();

    protected abstract void startUpdateServices();

    protected abstract void stopUpdateServices();

    /**
     * Ask for the location permission to the user if the view is a View that is receiving one a
     * view that is trying to access the current Location
     */
    private void askForPermissionsIfNeeded() {
        // The permission helper takes an array, so the single permission is wrapped in one.
        String locationPermission[] = {Manifest.permission.ACCESS_FINE_LOCATION};
        MarshmallowPermissionUtils.askForPermissionsIfNotGranted(getActivity(), locationPermission);
    }

    /**
     * Cancels the geocode still pending in the search address adapter, if any.
     */
    private void dismissPendingGeocode() {
        // The adapter is the PlacesAutoCompleteAdapter set in setupSearchView(). Before the view
        // exists there is nothing to cancel.
        if (searchAddress != null) {
            ((PlacesAutoCompleteAdapter) searchAddress.getAdapter()).dismissCurrentGeocode();
        }
    }

    /**
     * Handles a lookup started from getAddressFromLocation(latLng, view). Null results and a
     * detached fragment are ignored. A valid address puts its short form in the box and calls the
     * success hook; an invalid one shows the placeholder text and calls the error hook. Both paths
     * then check coverage at the address's coordinates, update the address helper and refresh the
     * ETA if a valet position is known. The progress dialog is dismissed even when the result
     * carries no address.
     */
    private void onAddressFromLocationWithSearchViewResult(MapViewModel.ReverseGeocodeResult reverseGeocodeResult) {
        if (reverseGeocodeResult == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        CustomAddress responseAddress = reverseGeocodeResult.getAddress();
        if (null != responseAddress) {
            if (GoogleLocalizerHelper.isLocationValid(responseAddress)) {
                ((PlacesAutoCompleteAdapter) searchAddress.getAdapter()).clearResults();
                searchAddress.setText(responseAddress.getShortAddress());
                searchAddress.clearFocus();
                doOnLocationSearchSuccess(responseAddress);
            } else {
                ((PlacesAutoCompleteAdapter) searchAddress.getAdapter()).clearResults();
                searchAddress.setText(getString(R.string.search_an_address));
                searchAddress.clearFocus();
                doOnLocationSearchError();
            }
            checkCoverageArea(new LatLng(responseAddress.getLatitude(), responseAddress.getLongitude()));

            geoAddressHelper.updateLocation(responseAddress);
            if (etaValetPosition != null) {
                // A new Location is built from the coordinates, so refreshETA receives a copy of
                // etaValetPosition rather than the field's object itself.
                refreshETA(new Location(etaValetPosition.getLatitude(), etaValetPosition.getLongitude()));
            }
        }
        dismissProgressDialog();
    }

    /**
     * Silent variant for lookups without the search view: it leaves the search text alone.
     * geoAddressHelper is checked because onDestroy sets it to null. The dialog is only dismissed
     * while attached.
     */
    private void onReverseGeocodeResult(MapViewModel.ReverseGeocodeResult reverseGeocodeResult) {
        if (reverseGeocodeResult == null) {
            return;
        }
        CustomAddress address = reverseGeocodeResult.getAddress();
        if (isAdded()) {
            // Update address
            if (address != null && geoAddressHelper != null) {
                geoAddressHelper.updateLocation(address);
                checkCoverageArea(new LatLng(address.getLatitude(), address.getLongitude()));
            }
            dismissProgressDialog();
        }
    }

    /**
     * Hook for subclasses. It is called both for a valid reverse-geocode result and for a real
     * (not fake) address picked from the suggestions.
     */
    protected void doOnLocationSearchSuccess(SynoTecAddress address) {
        // Do nothing per default
    }

    protected void doOnLocationSearchError() {
        // Do nothing per default
    }

    /**
     * Hook for subclasses, called when a suggestion marked fake is picked; in that case the marker
     * is not moved.
     */
    protected void doOnFakeAddressClick() {
        // Do nothing per default
    }


    /**
     * Resets the map UI settings, then reruns onMapReady, which by default clears the coverage
     * areas.
     */
    public void applyLocationPermission() {
        googleLocalizerHelper.resetMapUiSettings();
        onMapReady();
    }

    protected abstract void addInfoWindowToMarker(Marker m) throws UserLoadingException;

    /**
     * Runs last in onCreateView. It finds the search spinner and tints it with the app's blue,
     * keeping the drawable's shape.
     */
    protected void addAdapterToViews() {
        searchProgressBar = (ProgressBar) rootViewMap.findViewById(R.id.searchProgressBar);
        searchProgressBar.setIndeterminate(true);
        searchProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.Blue_SynoTec), PorterDuff.Mode.SRC_ATOP);
    }


    /**
     * ---------------------------------------------------------------------------------------------
     * updateMapWithPositions
     * ---------------------------------------------------------------------------------------------
     * <p>
     * Stores the current location as the last known position and, if requested, looks up the
     * address for it.
     */
    @Override
    public void updateMapWithPositions(boolean withGeocoding) {
        // Dismissed first, so the dialog closes even if the steps below throw.
        hideGettingCurrentPositionProgressDialog();
        try {
            // The position comes from GoogleLocalizerHelper's static state, not from the marker.
            LatLng currentLatLng = new LatLng(GoogleLocalizerHelper.getLatitude(), GoogleLocalizerHelper.getLongitude());
            SynoTecMainActivity activity = (SynoTecMainActivity) getActivity();
            // The host must be SynoTecMainActivity. These keys and the string format must match
            // what onCreate reads back with Double.valueOf.
            SharedPreferences.Editor preferences = activity.getSharedPreferences().edit();
            // String.valueOf and Double.valueOf round-trip a double exactly, so 40.4168 is saved
            // as "40.4168" and read back as 40.4168.
            preferences.putString("lastPositionLatitude", String.valueOf(currentLatLng.latitude));
            preferences.putString("lastPositionLongitude", String.valueOf(currentLatLng.longitude));
            // apply writes asynchronously and does not block the UI thread.
            preferences.apply();
            if (withGeocoding) {
                // Update address too
                getAddressFromLocation(currentLatLng);
            }
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, "Map positions could not be updated", e);
        }
    }

    /**
     * Shows a please-wait dialog and starts the search-view lookup.
     * onAddressFromLocationWithSearchViewResult is the handler that dismisses that dialog.
     */
    protected void getAddressFromLocation(LatLng latLng, final AutoCompleteTextView searchAddressView) {
        Activity activity = getActivity();
        showProgressDialog("", activity.getString(R.string.please_wait));
        mapViewModel.searchAddressFromLocationWithSearchView(getActivity(), latLng);
    }

    /**
     * Starts the lookup that onReverseGeocodeResult handles; no dialog is shown.
     */
    protected void getAddressFromLocation(LatLng latLng) {
        mapViewModel.searchAddressFromLocation(getActivity(), latLng);
    }

    /**
     * -----------------------------------------------------------------------------------------------------------------
     * getGeoAddress
     * -----------------------------------------------------------------------------------------------------------------
     * Get the current geoAddress shown by the marker
     */
    @Override
    public SynoTecAddress getGeoAddress() {
        // GeoAddressHelper.getAddress is static, so the returned address is not tied to this
        // fragment's helper instance.
        return GeoAddressHelper.getAddress();
    }

    @Override
    public Context getPanelContext() {
        return getActivity();
    }

    /**
     * Empty by default. Both geocode handlers call it with the resolved address's coordinates, so
     * subclasses override it to react.
     */
    @Override
    public void checkCoverageArea(LatLng latLng) {
    }

    /**
     * Gets the current geocoding helper
     *
     * @return {@link GeoAddressHelper}
     */
    @Override
    public GeoAddressHelper getGeoAddressHelper() {
        return this.geoAddressHelper;
    }

    @Override
    public Double getLatitude() {
        // Prefers the marker's latitude when the helper exists and has one. Otherwise it falls
        // back to the device position, which onCreate seeds to 0 when nothing was saved.
        // getLongitude below follows the same rule.
        return geoAddressHelper != null && geoAddressHelper.getMarkerLat() != null ? geoAddressHelper.getMarkerLat() : GoogleLocalizerHelper.getLatitude();
    }

    @Override
    public Double getLongitude() {
        return geoAddressHelper != null && geoAddressHelper.getMarkerLong() != null ? geoAddressHelper.getMarkerLong() : GoogleLocalizerHelper.getLongitude();
    }

    protected void refreshETA(Location location) {
        // Do nothing
    }

    @Override
    public void hideFavouriteButtons() {
        if (isAdded()) {
            // Posted to the UI thread so callers on any thread can use it. Neither button is
            // assigned in this class, so each is null-checked.
            getActivity().runOnUiThread(() -> {
                if (favouriteButton != null) {
                    favouriteButton.setVisibility(View.GONE);
                }
                if (notFavouriteButton != null) {
                    notFavouriteButton.setVisibility(View.GONE);
                }
            });
        }
    }

    protected abstract void getMyGeolocation();

    protected abstract PlacesAutoCompleteAdapter createAutoCompleteAdapter(int addressZoneEnum);

    /**
     * Guarded by isAdded because both getActivity and getString need an attached fragment. The
     * dialog is indeterminate.
     */
    protected void showGettingCurrentPositionProgressDialog() {
        if (isAdded()) {
            getCurrentLocationDialog = ProgressDialog.show(getActivity(), "", getString(R.string.taking_current_position), true);
        }
    }

    protected abstract int getLayout();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleLocalizerHelper = new GoogleLocalizerHelper(this);
        geoAddressHelper = new GeoAddressHelper(googleLocalizerHelper);
        // The host must be SynoTecMainActivity, or this cast throws.
        SynoTecMainActivity activity = (SynoTecMainActivity) getActivity();
        SharedPreferences preferences = activity.getSharedPreferences();
        // With no saved values, both default to "0", so the first run starts at 0,0. The only
        // writer shown is updateMapWithPositions, which stores values that Double.valueOf can
        // parse.
        googleLocalizerHelper.setPosition(Double.valueOf(preferences.getString("lastPositionLatitude", "0")), Double.valueOf(preferences.getString("lastPositionLongitude", "0")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootViewMap = inflater.inflate(getLayout(), container, false);
        // Observing with the view lifecycle owner drops these observers when the view is
        // destroyed, and registers them again on the next onCreateView.
        mapViewModel.getReverseGeocodeResult().observe(getViewLifecycleOwner(), reverseGeocodeResult -> onReverseGeocodeResult(reverseGeocodeResult));
        mapViewModel.getReverseGeocodeWithSearchViewResult()
                .observe(getViewLifecycleOwner(), reverseGeocodeResult -> onAddressFromLocationWithSearchViewResult(reverseGeocodeResult));
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // When Play services are unavailable, an error dialog is shown, but setup continues
        // regardless.
        if (status != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            android.app.Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
                    getActivity(), requestCode);
            dialog.show();
        }
        btnLocateMe = (ImageView) rootViewMap.findViewById(R.id.btnLocalizarme);
        btnLocateMe.setOnClickListener(view -> getMyGeolocation());
        // Order matters: btnLocateMe must be found before setUpMap, whose showLocationButtons uses
        // it. addAdapterToViews creates searchProgressBar only after that.
        setupSearchView();
        setUpMap();
        addAdapterToViews();
        return rootViewMap;
    }

    private void setupSearchView() {
        Typeface searchViewTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/neris_light.otf");
        PlacesAutoCompleteAdapter searchAddressAdapter = createAutoCompleteAdapter(2);
        searchAddress = (SearchAddressView) rootViewMap.findViewById(R.id.searchAddress);
        searchAddress.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // On Done, typed text is discarded in favour of the stored address's short text, and the
        // keyboard is hidden. Returning false lets the default editor action still run.
        searchAddress.setOnEditorActionListener((tv, actionId, keyEvent) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    // Clear focus to clear autocomplete results
                    searchAddress.clearFocus();
                    if (GeoAddressHelper.getAddress() != null) {
                        // Restore old value if any
                        searchAddress.setText(GeoAddressHelper.getAddress().getShortAddress());
                    } else {
                        LogUtils.i(LOG_TAG, "No address is set yet because of internet issues");
                    }
                    // Hide keyboard
                    AndroidUtils.hideKeyboard(getActivity());
            }
            return false;
        });
        searchAddress.setSelectAllOnFocus(true);
        // Suggestions start after two typed characters. Select-all on focus lets new text replace
        // the old.
        searchAddress.setThreshold(2);
        // The picked item is cast to SynoTecAddress, so the adapter must hold those. Real
        // addresses move the marker, call the success hook and drop focus; fake ones only call
        // doOnFakeAddressClick.
        searchAddress.setOnItemClickListener((parent, view, position, id) -> {
            // Hide soft keyboard
            AndroidUtils.hideKeyboard(getActivity());
            // Update address marker value if possible
            SynoTecAddress responseAddress = (SynoTecAddress) parent.getAdapter().getItem(position);
            LogUtils.i(LOG_TAG, "Address selected autocomplete: " + responseAddress.toString());
            if (!responseAddress.isFake()) {
                // Disable camera change
                cameraChangeHelper.ignoreCommon();
                geoAddressHelper.showMarkerByAddress(responseAddress);
                doOnLocationSearchSuccess(responseAddress);
                // Lose focus to hide error if any
                searchAddress.clearFocus();
            } else {
                doOnFakeAddressClick();
            }
        });
        searchAddress.setTypeface(searchViewTypeface);
        // Set last. dismissPendingGeocode and both result handlers cast this adapter to
        // PlacesAutoCompleteAdapter.
        searchAddress.setAdapter(searchAddressAdapter);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the subclass services and closes anything still pending: the position dialog, the
        // search geocode and the coverage dialog.
        stopUpdateServices();
        hideGettingCurrentPositionProgressDialog();
        dismissPendingGeocode();
        mapCoverageAreasHelper.dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep the keyboard hidden and pan the window when it shows
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN + WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Calling stop before start means a resume never starts the services on top of ones still
        // running.
        stopUpdateServices();
        startUpdateServices();
    }

    protected void hideGettingCurrentPositionProgressDialog() {
        // The dialog exists only after showGettingCurrentPositionProgressDialog has run, hence the
        // null check.
        if (getCurrentLocationDialog != null) {
            if (getCurrentLocationDialog.isShowing()) {
                getCurrentLocationDialog.dismiss();
            }
        }
    }

    @Override
    public void onMapReady() {
        // Hide coverage areas
        mapCoverageAreasHelper.clearCoverageAreas();
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * setUpMap
     * ---------------------------------------------------------------------------------------------
     * <p>
     * Sets up a map.
     * <p>
     * Uses the {@link GeoAddressHelper} if an address is already set, the {@link GoogleLocalizerHelper}
     * otherwise.
     */
    public void setUpMap() {
        // Reuse the existing map fragment if any
        CustomMapFragment mapFragment = (CustomMapFragment) getChildFragmentManager().findFragmentByTag("map");
        // A map fragment found under the "map" tag is reused, so repeated setup does not stack a
        // second map in the container.
        if (mapFragment == null) {
            mapFragment = new CustomMapFragment();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_map_container, mapFragment, "map");
        fragmentTransaction.commit();

        // The callback depends on the static address. If one is already known, geoAddressHelper
        // receives the map; otherwise googleLocalizerHelper does.
        boolean alreadyAddressSet = GeoAddressHelper.getAddress() != null;
        if (alreadyAddressSet) {
            mapFragment.getMapAsync(geoAddressHelper);
        } else {
            mapFragment.getMapAsync(googleLocalizerHelper);
        }

        // Check current permissions to show location button
        askForPermissionsIfNeeded();
        // The permission request is answered later, so this check reads only the state at this
        // moment. If access is granted afterwards, this call does not show the locate button.
        boolean permission = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (permission) {
            locationPermissionGranted = true;
            showLocationButtons();
        } else
            locationPermissionGranted = false;
    }

    protected void showLocationButtons() {
        if (locationPermissionGranted) {
            btnLocateMe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSearchProgressBar() {
        if (isAdded()) {
            getActivity().runOnUiThread(() -> {
                searchProgressBar.setVisibility(View.VISIBLE);
                hideFavouriteButtons();
            });
        }
    }

    @Override
    public void hideSearchProgressBar() {
        if (isAdded()) {
            getActivity().runOnUiThread(() -> searchProgressBar.setVisibility(View.GONE));
        }
    }


    protected void moveMainMarkerTo(LatLng latLng) {
        // Uses the helper's default zoom level.
        moveMainMarkerTo(latLng, GoogleLocalizerHelper.DEFAULT_CAMERA_ZOOM);
    }

    @Override
    public void moveMainMarkerTo(LatLng latLng, int cameraZoom) {
        // Found by the "map" tag, so setUpMap must have run first. The camera animates once the
        // map is ready.
        CustomMapFragment mapFragment = (CustomMapFragment) getChildFragmentManager().findFragmentByTag("map");
        mapFragment.getMapAsync(maps -> {
            maps.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, cameraZoom));
        });

    }

    /**
     * Moves the camera to the nearest valet, or to the closest coverage area if none is known
     */
    @Override
    public void moveMainMarkerToNearestValet() {
        // Prefers the known nearest valet. Otherwise it uses the coverage area closest to
        // getLatitude/getLongitude, meaning the marker or the device position.
        CustomMapFragment mapFragment = (CustomMapFragment) getChildFragmentManager().findFragmentByTag("map");
        // Try to use nearest valet if any
        LatLng newLatLng;
        try {
            if (nearestValetPosition != null) {
                newLatLng = new LatLng(nearestValetPosition.getLatitude(), nearestValetPosition.getLongitude());
            } else {
                newLatLng = CoverageAreaUtils.getClosestCoverageAreaPos(getActivity(), getLatitude(), getLongitude());
            }
            // A null result means no coverage area is available to aim at, so the camera is left
            // unchanged.
            if (newLatLng == null) {
                LogUtils.w(LOG_TAG, "No area loaded yet as available!");
                return;
            }
            mapFragment.getMapAsync(maps -> {
                maps.animateCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, GoogleLocalizerHelper.DEFAULT_CAMERA_ZOOM));
            });
        } catch (Exception e) {
            // Failures are logged, and the camera stays where it is.
            LogUtils.w(LOG_TAG, "No area loaded yet as available.", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each helper is released and then set to null; onReverseGeocodeResult checks
        // geoAddressHelper for null.
        if (googleLocalizerHelper != null) {
            googleLocalizerHelper.destroy();
            googleLocalizerHelper = null;
        }
        if (null != geoAddressHelper) {
            geoAddressHelper.destroy();
            geoAddressHelper = null;
        }
        if (null != mapCoverageAreasHelper) {
            mapCoverageAreasHelper.onDetach();
            mapCoverageAreasHelper = null;
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void doAfterMarkersCreation() {
        // Execute stuff after markers creation
    }
}
