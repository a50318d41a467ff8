/*
 * Fills the apiGoogle field of a ReverseGeocoder through Dagger's MembersInjector contract: create
 * wraps a Provider, and each injectMembers call asks that provider for an ApiGoogle and passes it
 * to the static injectApiGoogle, which assigns the field directly.
 */
package com.synotec.owner.core.utils.geocoder;

import com.synotec.owner.data.network.ApiGoogle;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ReverseGeocoder_MembersInjector implements MembersInjector<ReverseGeocoder> {
    private final Provider<ApiGoogle> apiGoogleProvider;

    public ReverseGeocoder_MembersInjector(Provider<ApiGoogle> apiGoogleProvider2) {
        this.apiGoogleProvider = apiGoogleProvider2;
    }

    public static MembersInjector<ReverseGeocoder> create(Provider<ApiGoogle> apiGoogleProvider2) {
        return new ReverseGeocoder_MembersInjector(apiGoogleProvider2);
    }

    public void injectMembers(ReverseGeocoder reverseGeocoder) {
        // The provider is asked again on every injection, so whether instances share one ApiGoogle
        // depends on how it is provided.
        injectApiGoogle(reverseGeocoder, this.apiGoogleProvider.get());
    }

    public static void injectApiGoogle(ReverseGeocoder reverseGeocoder, ApiGoogle apiGoogle) {
        reverseGeocoder.apiGoogle = apiGoogle;
    }
}
