/*
 * Stores the given OnDemandApi in the view model's manager field, replacing any earlier value;
 * null is stored as given.
 */
package additionalinfo;

import app.request.OnDemandApi;

/**
 * Writes what DaggerAppComponent builds into the @Inject fields of AdditionalInfoViewModel.
 */
public final class AdditionalInfoViewModelInjector {
    public static void injectOnDemandApi(AdditionalInfoViewModel instance, OnDemandApi onDemandApi) {
        instance.manager = onDemandApi;
    }
}
