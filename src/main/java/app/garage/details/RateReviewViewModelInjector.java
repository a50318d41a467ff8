/*
 * Assigns the given UnSubscriptionApi to RateReviewViewModel's manager field, replacing whatever
 * it held, with no check on either argument.
 */
package app.garage.details;

import app.request.UnSubscriptionApi;

/**
 * Writes the request services DaggerAppComponent hands over into RateReviewViewModel's @Inject fields.
 */
public final class RateReviewViewModelInjector {
    public static void injectUnSubscriptionApi(RateReviewViewModel instance, UnSubscriptionApi unSubscriptionApi) {
        instance.manager = unSubscriptionApi;
    }
}
