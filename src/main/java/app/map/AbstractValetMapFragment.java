/*
 * Adds favourite locations, location-provider checks and the active request's valet marker to the
 * base valet map fragment. onCreate builds the places client, pin factory and coverage helper,
 * then shows the position progress dialog. onCreateView creates a MapViewModel whose LiveData for
 * favourite errors, removed favourites and coverage areas drive the UI. A coverage update redraws
 * the valet marker through updateValetMarkers, which clears the marker list and adds one marker
 * for the active request's valet. The favourites screen is opened for result with request code
 * 8234, and its choice is applied in onActivityResult.
 */
package app.map;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.autocomplete.PlacesAutoCompleteAdapter;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.SynoTecMainActivity;
import com.synotec.owner.core.activities.fragments.valetMap.BaseValetMapFragment;
import com.synotec.owner.core.domain.CoverageArea;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.users.ValetParker;
import com.synotec.owner.core.google.PlacesApiClient;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.AndroidUtils;
import com.synotec.owner.core.utils.ErrorMessagesUtils;
import com.synotec.owner.core.utils.LocationUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.coverageArea.CoverageAreaUtils;
import com.synotec.owner.core.utils.helpers.GeoAddressHelper;
import com.synotec.owner.core.utils.helpers.GoogleLocalizerHelper;
import com.synotec.owner.model.SynoTecAddress;
import com.synotec.owner.model.favorite.FavoriteLocation;
import com.synotec.owner.ui.map.favorites.FavoritesActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import app.favorite.ui.AddFavoriteDialog;
import app.request.CurrentUserManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractValetMapFragment extends BaseValetMapFragment implements ValetMapPanel {

    /**
     * Set in onCreate and left null if the package lookup in the PlacesApiClient constructor
     * throws; getPlace and getPlaces delegate to it.
     */
    private PlacesApiClient placesClient;

    /**
     * Created anew in each onCreateView, and its observers are bound to the view lifecycle owner,
     * so they stop when the view is destroyed.
     */
    protected MapViewModel viewModel;

    /**
     * Nothing in this class assigns it, so moveCameraToDestination and the position update in
     * updateDestinationMarker do nothing until a subclass sets it.
     */
    protected Marker destinationMarker;

    /**
     * Only read here, through getFavouriteLocationId for the panel contract.
     */
    protected Long favouriteLocationId;

    /**
     * Kept so checkLocationProviders shows at most one providers-disabled popup and can dismiss it
     * once providers are back.
     */
    private Dialog locationDialog;

    @Override
    public void applyLocationPermission() {
        super.applyLocationPermission();
        setupMapControls();
        locationPermissionGranted = true;
        showLocationButtons();
    }

    /**
     * Called each time location permission is applied, so an implementation may run more than
     * once.
     */
    protected abstract void setupMapControls();

    /**
     * Animates to the destination at the default zoom; each null check makes this a no-op until
     * the marker, the helper and its map all exist.
     */
    protected void moveCameraToDestination() {
        if (destinationMarker != null) {
            if (googleLocalizerHelper != null) {
                if (googleLocalizerHelper.getGoogleMap() != null) {
                    googleLocalizerHelper.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLngZoom(destinationMarker.getPosition(), GoogleLocalizerHelper.DEFAULT_CAMERA_ZOOM));
                }
            }
        }
    }

    @Override
    protected PlacesAutoCompleteAdapter createAutoCompleteAdapter(int autoCompleteItemLayout) {
        // openFavourites is handed to the adapter as its callback, which opens the favourites
        // screen from the suggestion list.
        return new PlacesAutoCompleteAdapter(this, autoCompleteItemLayout, false, this::openFavourites);
    }

    /**
     * Runs from onCreate and from onResume. With providers off, a popup is shown unless one is
     * already showing, and its callback hides the current-position progress; with providers on,
     * any stored popup is dismissed and forgotten. For example, a user who turns location on in
     * settings and comes back sees the popup close on resume.
     */
    protected void checkLocationProviders() {
        if (!LocationUtils.isLocationEnabled(getActivity())) {

            if (locationDialog == null || !locationDialog.isShowing()) {
                LogUtils.i("BaseValetMapFragment", "Location providers disabled");

                locationDialog = LocationUtils.showLocationProvidersDisabledPopup(getActivity(), this::hideCurrentPositionProgress);

            }
        } else {

            if (locationDialog != null) {
                LogUtils.i("BaseValetMapFragment", "Location providers enabled");

                locationDialog.dismiss();
                locationDialog = null;

            }


        }
    }

    private void hideCurrentPositionProgress() {
        hideGettingCurrentPositionProgressDialog();
    }

    @Override
    protected void doOnFakeAddressClick() {
        openFavourites();
    }

    @Override
    protected void doOnLocationSearchError() {
        favouriteButton.setVisibility(View.GONE);
        notFavouriteButton.setVisibility(View.GONE);
    }

    @Override
    protected void doOnLocationSearchSuccess(SynoTecAddress synoTecAddress) {
        try {
            boolean isFav = CurrentUserManager.getInstance().getCurrentUser().isLocationFavourite(synoTecAddress);
            if (isFav) {
                showFavouriteButton();
            } else {
                showNotFavouriteButton();
            }
        } catch (UserLoadingException e) {
            LogUtils.d("BaseValetMapFragment", "Could not show favourite button. User not logged in", e);
        }
    }

    @Override
    public Long getFavouriteLocationId() {
        return favouriteLocationId;
    }

    @Override
    public Place getPlace(String placeId) {
        return placesClient.getPlace(placeId);
    }

    @Override
    public List<AutocompletePrediction> getPlaces(String address) {
        return placesClient.getPlaces(address);
    }

    protected void showNotFavouriteButton() {
        favouriteButton.setVisibility(View.GONE);
        notFavouriteButton.setVisibility(View.VISIBLE);
    }

    protected void showFavouriteButton() {
        favouriteButton.setVisibility(View.VISIBLE);
        notFavouriteButton.setVisibility(View.GONE);
    }

    /**
     * The marker moves only if it exists, but the point is reverse-geocoded into the search box in
     * every case.
     */
    protected void updateDestinationMarker(LatLng latLng) {
        if (destinationMarker != null) {
            destinationMarker.setPosition(latLng);
        }
        getAddressFromLocation(latLng, searchAddress);
    }

    /**
     * Throws UserLoadingException when no current user can be loaded.
     */
    protected SynoTecRequest getActiveRequest() throws UserLoadingException {
        return CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();
    }

    @Override
    public void setSearchVisibility(int visibility) {
        rootViewMap.findViewById(R.id.Linearsearch).setVisibility(visibility);
        rootViewMap.findViewById(R.id.search_header_title_container).setVisibility(visibility);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            user = CurrentUserManager.getInstance().getCurrentUser();
        } catch (UserLoadingException e) {
            LogUtils.nonFatal("BaseValetMapFragment", "Error retrieving current user!", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8234 && data != null) {
            FavoriteLocation favoriteLocation = (FavoriteLocation) data.getSerializableExtra("favorite");

            onFavouriteSelected(favoriteLocation);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        try {
            placesClient = new PlacesApiClient(getActivity());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.nonFatal("BaseValetMapFragment", "Error creating places api client", e);
        }

        pinValetFactory = new OwnerPinValetFactory();


        mapCoverageAreasHelper = new MapCoverageAreasHelper(this);

        showGettingCurrentPositionProgressDialog();
        checkLocationProviders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the view. The filled star then offers removal and the empty star
        // offers adding.
        rootViewMap = super.onCreateView(inflater, container, savedInstanceState);

        viewModel = new MapViewModel();
        viewModel.getFavouriteResult().observe(
                getViewLifecycleOwner(), this::onFavouriteResult);
        viewModel.getRemovedFavouriteId().observe(
                getViewLifecycleOwner(), this::onFavouriteRemoved);

        viewModel.getCoverageAreas().observe(getViewLifecycleOwner(), this::onCoverageAreasUpdated);

        favouriteButton = rootViewMap.findViewById(R.id.favouriteStar);
        notFavouriteButton = rootViewMap.findViewById(R.id.notFavouriteStar);

        favouriteButton.setOnClickListener(v -> {
            showFavouriteDialog();
            searchAddress.clearFocus();
        });

        notFavouriteButton.setOnClickListener(this::onAddFavouriteClick);
        return rootViewMap;
    }

    /**
     * Opens the add dialog with the current geocoded address; when a location is chosen, the
     * filled star is shown.
     */
    private void onAddFavouriteClick(View v) {
        AddFavoriteDialog.Companion.show(getFragmentManager(), GeoAddressHelper.getAddress(), this::onFavouriteLocationSelected);

        searchAddress.clearFocus();
    }

    private void onFavouriteLocationSelected(@NonNull FavoriteLocation favoriteLocation) {
        showFavouriteButton();
    }

    /**
     * With no active request or no valet, the nearest and ETA positions are cleared before the
     * coverage areas are redrawn. updateValetMarkers then either returns early or draws nothing
     * new.
     */
    private void onCoverageAreasUpdated(@NonNull List<CoverageArea> areas) {
        LogUtils.d("BaseValetMapFragment", "Updating valets positions");

        SynoTecRequest request = CurrentUserManager.getInstance().getCurrentActiveRequest();

        if (request == null || request.getValet() == null) {
            LogUtils.d("BaseValetMapFragment", "No valets available to display");
            nearestValetPosition = null;
            etaValetPosition = null;

        }

        mapCoverageAreasHelper.updateCoverageAreas(areas);
        updateValetMarkers();
    }

    /**
     * A null emission is ignored; otherwise the progress dialog from a favourite action is closed
     * and the error is shown.
     */
    private void onFavouriteResult(@Nullable MapViewModel.ErrorResult result) {
        if (result == null) {
            return;
        }
        dismissProgressDialog();

        showErrorDialog(result.getMessage());
    }

    /**
     * A null id is ignored. Otherwise the favourite is dropped from the cached user and the star
     * switches to empty, matching the removal on the server side.
     */
    private void onFavouriteRemoved(@Nullable Long id) {
        if (id == null) {
            return;
        }

        dismissProgressDialog();
        user.removeFavoriteLocation(id);


        showNotFavouriteButton();

    }

    /**
     * The favourite id is looked up from the short address when the dialog opens and captured for
     * the OK handler. Cancel does nothing.
     */
    private void showFavouriteDialog() {
        final Long favouriteLocationId = user.getFavLocId(GeoAddressHelper.getShortAddress());
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.favorites)
                .setMessage(R.string.remove_favorite_message)
                .setPositiveButton(R.string.Ok, (dialogInterface, i) -> confirmRemoveFavourite(favouriteLocationId, dialogInterface, i))
                .setNegativeButton(R.string.cancel, AbstractValetMapFragment::onRemoveCancelled);

        dialog.create().show();
    }

    /**
     * The progress dialog stays up until onFavouriteResult or onFavouriteRemoved closes it.
     */
    private void confirmRemoveFavourite(Long id, DialogInterface dialogInterface, int i) {
        showProgressDialog("", getString(R.string.please_wait));

        viewModel.removeFavouriteLocation(id);
    }

    private static void onRemoveCancelled(DialogInterface dialogInterface, int i) {

    }

    /**
     * Moves the marker to the favourite without animation and clears stale suggestions before
     * setting the text. It then runs the search-success path, so the star reflects the user's
     * favourites.
     */
    private void onFavouriteSelected(FavoriteLocation favoriteLocation) {
        geoAddressHelper.updateMarkerByAddressWithoutAnim(favoriteLocation);
        // The cast holds because createAutoCompleteAdapter supplies a PlacesAutoCompleteAdapter.
        PlacesAutoCompleteAdapter adapter = (PlacesAutoCompleteAdapter) searchAddress.getAdapter();
        adapter.clearResults();
        searchAddress.setText(favoriteLocation.getShortAddress());
        searchAddress.clearFocus();
        doOnLocationSearchSuccess(favoriteLocation);
    }

    @Override
    public void onMapReady() {
        super.onMapReady();

        // The first update passes false, so the camera target is not reverse-geocoded on map load.
        updateMapWithPositions(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecks the providers on every return, for example after the user visits the location
        // settings.
        checkLocationProviders();
    }

    private void openFavourites() {
        searchAddress.clearFocus();
        // Request code 8234 must match the check in onActivityResult.
        startActivityForResult(FavoritesActivity.Companion.createIntent(getActivity()), 8234);
    }

    /**
     * Removes every marker from the map and empties the list, or creates the list on first use.
     * After this, markers is never null, which showValetMarker relies on when it adds to it.
     */
    private void clearMarkers() {
        if (markers != null) {
            LogUtils.d("BaseValetMapFragment", "GM; Removing markers");
            for (Marker marker : markers) {

                marker.remove();
            }

            markers.clear();
        } else {
            markers = new ArrayList<Marker>();
        }


    }

    /**
     * Returns early while no active request is loaded. When there is no valet, any existing
     * markers are left as they are. Any exception while drawing is logged and not rethrown.
     */
    protected void updateValetMarkers() {
        SynoTecRequest request = CurrentUserManager.getInstance().getCurrentActiveRequest();
        if (request == null) {
            LogUtils.w("BaseValetMapFragment", "Request not loaded yet. Markers not drawn");
            return;
        }


        ValetParker valet = request.getValet();

        if (valet != null) {
            Location location = valet.getLocation();

            try {

                clearMarkers();
                showValetMarker(location);

            } catch (Exception e) {
                LogUtils.e("BaseValetMapFragment", "Failed to update valet positions", e);
            }
        }
    }

    /**
     * The raw message is passed through ErrorMessagesUtils to get the text that is shown; OK only
     * closes the dialog.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.favorites)
                .setMessage(ErrorMessagesUtils.getErrorMessage(getActivity(), message))
                .setPositiveButton(R.string.Ok, AbstractValetMapFragment::onErrorDismissed);

        dialog.create().show();
    }

    private static void onErrorDismissed(DialogInterface dialogInterface, int i) {
    }

    @Override
    public void updateMapWithPositions(boolean animateMap) {

        hideGettingCurrentPositionProgressDialog();
        try {

            //Keep the last known position in the preferences
            LatLng userPosition = new LatLng(GoogleLocalizerHelper.getLatitude(), GoogleLocalizerHelper.getLongitude());
            SharedPreferences prefs = ((SynoTecMainActivity) getActivity()).getSharedPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lastPositionLatitude", String.valueOf(userPosition.latitude));
            editor.putString("lastPositionLongitude", String.valueOf(userPosition.longitude));
            // apply writes the preferences asynchronously and does not report failure.
            editor.apply();

            if (animateMap) {
                getAddressFromLocation(googleLocalizerHelper.getGoogleMap().getCameraPosition().target, searchAddress);
            }
        } catch (Exception ex) {
            LogUtils.w("BaseValetMapFragment", "Map positions could not be updated", ex);
        }
    }

    /**
     * The pin's anchor is applied only when both U and V are set; otherwise the marker keeps the
     * Maps default anchor.
     */
    private Marker createValetMarker(Location location, Pin pin) {
        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(pin.getResId()));
        if ((pin.getAnchorU() != null) && (pin.getAnchorV() != null)) {
            options.anchor(pin.getAnchorU(), pin.getAnchorV());
        }
        return googleLocalizerHelper.getGoogleMap().addMarker(options);
    }

    /**
     * A null position refreshes the ETA with null and adds no marker. Otherwise the ETA position
     * is always the valet's position, and the nearest position is set only if a coverage area
     * point exists there. For example, a valet outside every coverage area still gets an ETA
     * refresh and a marker, but nearestValetPosition stays null.
     */
    private void showValetMarker(Location valetPosition) throws UserLoadingException {
        LogUtils.d("BaseValetMapFragment", "Creating markers");

        if (valetPosition == null) {
            refreshETA(null);
            return;
        }

        etaValetPosition = valetPosition;

        if (CoverageAreaUtils.getCoverageAreaPoint(getActivity(), valetPosition.getLatitude(), valetPosition.getLongitude()) != null) {
            nearestValetPosition = valetPosition;
        } else {
            nearestValetPosition = null;
        }

        refreshETA(valetPosition);

        if (nearestValetPosition == null) {
            if (CoverageAreaUtils.getCoverageAreaPoint(getActivity(), valetPosition.getLatitude(), valetPosition.getLongitude()) != null) {
                nearestValetPosition = valetPosition;
            }
        }

        // The pin is chosen by valet id, and the marker is kept in markers so the next
        // clearMarkers removes it.
        Marker valetMarker = createValetMarker(valetPosition, pinValetFactory.getPin(valetPosition.getValetId()));
        addInfoWindowToMarker(valetMarker);
        markers.add(valetMarker);
        LogUtils.d("BaseValetMapFragment", "GM: Adding marker " + valetMarker.getId());

        doAfterMarkersCreation();
    }
}
