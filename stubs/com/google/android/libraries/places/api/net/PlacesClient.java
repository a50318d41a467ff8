// Stand-in for the Places SDK's PlacesClient (not served), which asks Google's servers: it answers
// from PLACES below, a short list of New York places with their addresses and coordinates (the
// backend stand-in's geocoder answers a place's point with its address; Times Square, which has no
// street address, with the nearest one). A place matches a query when every word of the query
// begins a word of its name or address; those inside the preferred box come first, at most five.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PlacesClient {
    /** Name, address, latitude, longitude; the id of a place is "ny-" and its index. */
    private static final String[][] PLACES = {
            {"Empire State Building", "350 5th Ave, New York, NY 10118, USA", "40.748441", "-73.985664"},
            {"Grand Central Terminal", "89 E 42nd St, New York, NY 10017, USA", "40.752726", "-73.977229"},
            {"Rockefeller Center", "30 Rockefeller Plaza, New York, NY 10112, USA", "40.758740", "-73.978674"},
            {"Times Square", "Manhattan, NY 10036, USA", "40.758000", "-73.985500"},
            {"The Metropolitan Museum of Art", "1000 5th Ave, New York, NY 10028, USA", "40.779437", "-73.963244"},
            {"American Museum of Natural History", "200 Central Park West, New York, NY 10024, USA", "40.781324", "-73.973988"},
            {"Lincoln Center", "10 Lincoln Center Plaza, New York, NY 10023, USA", "40.772464", "-73.983489"},
            {"Carnegie Hall", "881 7th Ave, New York, NY 10019, USA", "40.765100", "-73.979900"},
            {"Madison Square Garden", "4 Pennsylvania Plaza, New York, NY 10001, USA", "40.750504", "-73.993439"},
            {"Flatiron Building", "175 5th Ave, New York, NY 10010, USA", "40.741061", "-73.989699"},
            {"Chelsea Market", "75 9th Ave, New York, NY 10011, USA", "40.742439", "-74.006065"},
            {"Union Square", "33 Union Square W, New York, NY 10003, USA", "40.735863", "-73.991084"},
            {"One World Trade Center", "285 Fulton St, New York, NY 10007, USA", "40.712743", "-74.013379"},
            {"Columbia University", "2960 Broadway, New York, NY 10027, USA", "40.807536", "-73.962573"},
            {"Yankee Stadium", "1 E 161st St, Bronx, NY 10451, USA", "40.829643", "-73.926175"},
            {"Barclays Center", "620 Atlantic Ave, Brooklyn, NY 11217, USA", "40.682650", "-73.975250"},
    };
    private static final int MAX_PREDICTIONS = 5;

    /**
     * Answers at once through a completed Task rather than from Google's servers. A null or
     * wordless query, or a country other than US (case ignored), gives no predictions. A place
     * matches only when each query word starts one of its words, so "5th ave" finds the Empire
     * State Building, the Met and the Flatiron Building, in list order unless a bias box lifts
     * some to the front.
     */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> inside = new ArrayList<>();
        List<AutocompletePrediction> outside = new ArrayList<>();
        List<String> words = words(request.query == null ? "" : request.query);
        boolean us = request.country == null || request.country.equalsIgnoreCase("us");
        for (int i = 0; us && !words.isEmpty() && i < PLACES.length; i++) {
            String fullText = PLACES[i][0] + ", " + PLACES[i][1];
            if (matches(words, words(fullText))) {
                AutocompletePrediction prediction = new AutocompletePrediction("ny-" + i, fullText);
                (inside(request.locationBias, latLng(i)) ? inside : outside).add(prediction);
            }
        }
        inside.addAll(outside);
        return Tasks.forResult(new FindAutocompletePredictionsResponse(
                new ArrayList<>(inside.subList(0, Math.min(MAX_PREDICTIONS, inside.size())))));
    }

    /** Fails with an ApiException for an id that is not on the list. */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        int index = -1;
        // Ids are "ny-" and the list index, so "ny-3" is Times Square; the SDK's ids are opaque
        // strings from Google.
        if (request.placeId != null && request.placeId.startsWith("ny-")) {
            try {
                index = Integer.parseInt(request.placeId.substring(3));
            } catch (NumberFormatException ignored) {
                // not one of ours
            }
        }
        if (index < 0 || index >= PLACES.length) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + request.placeId)));
        }
        List<Place.Field> fields = request.fields;
        Place place = new Place(
                fields.contains(Place.Field.NAME) ? PLACES[index][0] : null,
                fields.contains(Place.Field.ADDRESS) ? PLACES[index][1] : null,
                fields.contains(Place.Field.LAT_LNG) ? latLng(index) : null);
        return Tasks.forResult(new FetchPlaceResponse(place));
    }

    private static LatLng latLng(int index) {
        return new LatLng(Double.parseDouble(PLACES[index][2]), Double.parseDouble(PLACES[index][3]));
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>(Arrays.asList(text.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    /** Every query word begins one of the place's words. */
    private static boolean matches(List<String> queryWords, List<String> placeWords) {
        for (String queryWord : queryWords) {
            boolean found = false;
            for (String placeWord : placeWords) {
                found |= placeWord.startsWith(queryWord);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static boolean inside(RectangularBounds bounds, LatLng point) {
        return bounds != null
                && point.latitude >= bounds.getSouthwest().latitude && point.latitude <= bounds.getNortheast().latitude
                && point.longitude >= bounds.getSouthwest().longitude && point.longitude <= bounds.getNortheast().longitude;
    }
}
