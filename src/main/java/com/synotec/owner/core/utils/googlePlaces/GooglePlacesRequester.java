/*
 * Supplies place data to GooglePlacesHelper: predictions for a query, then details by place id.
 */
package com.synotec.owner.core.utils.googlePlaces;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public interface GooglePlacesRequester {
    List<AutocompletePrediction> getPlaces(String query);
    Place getPlace(String placeId);
}
