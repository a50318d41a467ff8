/*
 * Assigns the given CoverageRequest to the view model's manager field, overwriting what it held; a
 * null argument is stored as given.
 */
package additionalinfo;

import app.request.CoverageRequest;

/**
 * Writes what DaggerAppComponent builds into the @Inject fields of CoverageAreaViewModel.
 */
public final class CoverageAreaViewModelInjector {
    public static void injectCoverageRequest(CoverageAreaViewModel instance, CoverageRequest coverageRequest) {
        instance.manager = coverageRequest;
    }
}
