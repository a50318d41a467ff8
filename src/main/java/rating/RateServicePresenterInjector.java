/*
 * Dagger's member injector for RateServicePresenter; it sits in the same package to reach the
 * package-private field.
 */
package rating;

/**
 * Writes what DaggerAppComponent builds into the @Inject field of RateServicePresenter.
 */
public final class RateServicePresenterInjector {
    public static void injectRateRequest(RateServicePresenter instance, RateRequest rateRequest) {
        instance.rateRequest = rateRequest;
    }
}
