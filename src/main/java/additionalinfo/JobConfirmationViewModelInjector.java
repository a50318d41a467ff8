/*
 * Sets JobConfirmationViewModel's manager field to the OnDemandApi passed in, replacing any
 * earlier value, with no null check.
 */
package additionalinfo;

import app.request.OnDemandApi;

/**
 * Writes what DaggerAppComponent builds into the @Inject fields of JobConfirmationViewModel.
 */
public final class JobConfirmationViewModelInjector {
    public static void injectOnDemandApi(JobConfirmationViewModel instance, OnDemandApi onDemandApi) {
        instance.manager = onDemandApi;
    }
}
