/*
 * Turns a text query into addresses that lie inside a coverage area. The requester first supplies
 * autocomplete predictions, then, with one call per prediction, the full Place. Each place's
 * coordinates are checked with CoverageAreaUtils against the application context, and only matches
 * are wrapped as CustomAddress.
 */
package com.synotec.owner.core.utils.googlePlaces;

import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.core.domain.CustomAddress;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.coverageArea.CoverageAreaUtils;
import com.synotec.owner.model.SynoTecAddress;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GooglePlacesHelper {
    private static final String LOG_TAG = "GooglePlacesHelper";

    public List<SynoTecAddress> getPlaces(GooglePlacesRequester googlePlacesRequester,String query) {
        List<AutocompletePrediction> results = googlePlacesRequester.getPlaces(query);

        // A HashSet drops duplicates, as judged by the address type's equals and hashCode, so the
        // returned list has no fixed order.
        Set<SynoTecAddress> resultSet = new HashSet<>();

        Place place;
        for (AutocompletePrediction p : results) {
            LogUtils.i(LOG_TAG, "Result: " + p.getFullText(null).toString());
            place = googlePlacesRequester.getPlace(p.getPlaceId());

            // A null coverage point means the place is outside every area and is left out.
            if (CoverageAreaUtils.getCoverageAreaPoint(SynoTecOwnerApplication.getAppContext(), place.getLatLng()) != null) {
                LogUtils.d(LOG_TAG, "Place: " + place.getName());
                LogUtils.d(LOG_TAG, "Place address: " + place.getAddress());

                resultSet.add(new CustomAddress(place));
            }
        }

        return new ArrayList<>(resultSet);
    }
}
