// Stand-in for the Places SDK's AutocompletePrediction (not served): a place of the stand-in
// PlacesClient's list that matches a query, by id and full text.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    /** Made by the stand-in PlacesClient. */
    public AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** "Name, address". The style is not applied: the stand-in marks no matched words. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        return new SpannableString(fullText);
    }
}
