/*
 * Contract for an address-search view: on top of the Places requester callbacks it supplies a
 * context, toggles its progress bar and hides favourite buttons.
 */
package com.synotec.owner.core.searchAddress;

import android.content.Context;

import com.synotec.owner.core.utils.googlePlaces.GooglePlacesRequester;

public interface SearchAddressPanel extends GooglePlacesRequester {

    Context getPanelContext();

    void hideSearchProgressBar();

    void showSearchProgressBar();

    void hideFavouriteButtons();
}
