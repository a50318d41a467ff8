/*
 * Assigns the given UnSubscriptionApi to ReactivateViewModel's unSubscriptionManager field,
 * replacing whatever it held, with no check on either argument.
 */
package app.garage.details;

import app.request.UnSubscriptionApi;

/**
 * Writes the request services DaggerAppComponent hands over into ReactivateViewModel's @Inject fields.
 */
public final class ReactivateViewModelInjector {
    public static void injectUnSubscriptionApi(ReactivateViewModel instance, UnSubscriptionApi unSubscriptionApi) {
        instance.unSubscriptionManager = unSubscriptionApi;
    }
}
