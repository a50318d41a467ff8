/*
 * Dagger members injector that fills the four request-API fields of a SignInFragment. create wraps
 * four providers, and injectMembers pulls one instance from each provider per call and assigns it
 * straight to the fragment's fields, so those fields must be visible from this package. The static
 * inject methods set a single field to a given value without going through the providers.
 */
package com.synotec.owner.core.activities.fragments;

import dagger.MembersInjector;
import app.request.CoverageRequest;
import app.request.GoogleLoginApi;
import app.request.RequestStatusApi;
import app.request.SignInApi;

import javax.inject.Provider;

public final class SignInFragment_MembersInjector implements MembersInjector<SignInFragment> {
    /**
     * Each provider is asked again on every injectMembers call; whether that yields the same
     * object depends on the scope of its binding.
     */
    private final Provider<SignInApi> loginManagerProvider;
    private final Provider<RequestStatusApi> requestManagerProvider;
    private final Provider<CoverageRequest> coverageAreaManagerProvider;
    private final Provider<GoogleLoginApi> googleAuthManagerProvider;

    public SignInFragment_MembersInjector(Provider<SignInApi> loginManagerProvider,
                                          Provider<RequestStatusApi> requestManagerProvider,
                                          Provider<CoverageRequest> coverageAreaManagerProvider,
                                          Provider<GoogleLoginApi> googleAuthManagerProvider) {
        this.loginManagerProvider = loginManagerProvider;
        this.requestManagerProvider = requestManagerProvider;
        this.coverageAreaManagerProvider = coverageAreaManagerProvider;
        this.googleAuthManagerProvider = googleAuthManagerProvider;
    }

    public static MembersInjector<SignInFragment> create(
            Provider<SignInApi> loginManagerProvider,
            Provider<RequestStatusApi> requestManagerProvider,
            Provider<CoverageRequest> coverageAreaManagerProvider,
            Provider<GoogleLoginApi> googleAutManagerProvider) {
        // Thin factory, equivalent to calling the constructor with the four providers.
        return new SignInFragment_MembersInjector(loginManagerProvider, requestManagerProvider, coverageAreaManagerProvider, googleAutManagerProvider);
    }

    @Override
    public void injectMembers(SignInFragment instance) {
        // Fields are assigned in declaration order, so an exception thrown by one provider leaves
        // the later fields unset.
        instance.loginManager = loginManagerProvider.get();
        instance.requestManager = requestManagerProvider.get();
        instance.coverageAreaManager = coverageAreaManagerProvider.get();
        instance.googleAuthManager = googleAuthManagerProvider.get();
    }

    /**
     * Sets just this field and leaves the other three as they are.
     */
    public static void injectLoginManager(SignInFragment instance, SignInApi loginManager) {
        instance.loginManager = loginManager;
    }

    public static void injectRequestManager(SignInFragment instance, RequestStatusApi requestManager) {
        instance.requestManager = requestManager;
    }

    public static void injectCoverageAreaManager(SignInFragment instance, CoverageRequest coverageAreaManager) {
        instance.coverageAreaManager = coverageAreaManager;
    }

    public static void injectGoogleAuthManager(SignInFragment instance, GoogleLoginApi googleAuthManager) {
        instance.googleAuthManager = googleAuthManager;
    }
}
