/*
 * Wraps the Places SDK client to fetch one place by id and to get autocomplete suggestions. The
 * constructor reads the API key from the app's manifest meta-data, initializes Places, and creates
 * the client and one session token that every autocomplete query from this instance shares. Both
 * lookups start an SDK task and block the calling thread on Tasks.await, so they belong off the
 * main thread. Failures are logged and become null from getPlace or an empty list from getPlaces.
 */
package com.synotec.owner.core.google;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.synotec.owner.core.utils.LogUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class PlacesApiClient {

    private final String LOG_TAG = "CustomApiClient";
    private PlacesClient placesClient;
    private AutocompleteSessionToken token;

    /**
     * Throws NameNotFoundException if the package lookup fails, and NullPointerException from
     * requireNonNull when the key entry is absent from the meta-data.
     */
    public PlacesApiClient(final Context context) throws PackageManager.NameNotFoundException {
        final ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        final Bundle bundle = app.metaData;
        final String googleApiKey = bundle.getString("com.google.android.geo.API_KEY");
        Places.initialize(context, Objects.requireNonNull(googleApiKey));
        placesClient = Places.createClient(context);
        token = AutocompleteSessionToken.newInstance();
    }

    public Place getPlace(final String placeId) {
        LogUtils.i(LOG_TAG, "Place to find: " + placeId);
        // Only the address, coordinates and name are requested, so other fields of the returned
        // Place are not populated.
        final List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.NAME);
        final FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, fields).build();
        final Task<FetchPlaceResponse> task = placesClient.fetchPlace(request);
        // The listener only logs ApiException status codes; the same failure also reaches the
        // catch below as an ExecutionException from Tasks.await.
        task.addOnFailureListener(e -> {
            if (e instanceof ApiException) {
                LogUtils.e(LOG_TAG, "Error when retrieving places: " + ((ApiException) e).getStatusCode());
            }
        });
        FetchPlaceResponse result = null;

        try {
            result = Tasks.await(task);
        } catch (final ExecutionException exception) {
            LogUtils.e(LOG_TAG, "Execution exception when getting places", exception);
        } catch (final InterruptedException exception) {
            LogUtils.e(LOG_TAG, "Interrupted exception when getting places", exception);
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
        if (result != null) {
            return result.getPlace();
        } else {
            return null;
        }
    }

    public List<AutocompletePrediction> getPlaces(final String text) {
        LogUtils.i(LOG_TAG, "QUERY: " + text);
        // Results are biased toward a fixed rectangle given by its south-west and north-east
        // corners and restricted to country code "us". A location bias prefers the rectangle
        // rather than limiting results to it.
        final RectangularBounds bounds = RectangularBounds.newInstance(new LatLng(40.706395, -74.042039), new LatLng(40.873432, -73.903271));
        final FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder().setLocationBias(bounds).setCountry("us").setSessionToken(token).setQuery(text).build();
        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
        task.addOnFailureListener(e -> {
            if (e instanceof ApiException) {
                LogUtils.e(LOG_TAG, "Error when retrieving places: " + ((ApiException) e).getStatusCode());
            }
        });
        FindAutocompletePredictionsResponse result = null;

        try {
            result = Tasks.await(task);
        } catch (final ExecutionException exception) {
            LogUtils.e(LOG_TAG, "Execution exception when getting places", exception);
        } catch (final InterruptedException exception) {
            LogUtils.e(LOG_TAG, "Interrupted exception when getting places", exception);
            Thread.currentThread().interrupt();
        }
        if (result != null) {
            return result.getAutocompletePredictions();
        } else {
            // Returns an empty list rather than null on failure, unlike getPlace, so callers can
            // iterate without a null check.
            return new ArrayList<>();
        }
    }

}
