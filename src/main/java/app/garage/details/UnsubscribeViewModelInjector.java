/*
 * Assigns the given UnSubscriptionApi to UnsubscribeViewModel's unSubscriptionManager field,
 * replacing whatever it held, with no check on either argument.
 */
package app.garage.details;

import app.request.UnSubscriptionApi;

/**
 * Writes the request services DaggerAppComponent hands over into UnsubscribeViewModel's @Inject fields.
 */
public final class UnsubscribeViewModelInjector {
    public static void injectUnSubscriptionApi(UnsubscribeViewModel instance, UnSubscriptionApi unSubscriptionApi) {
        instance.unSubscriptionManager = unSubscriptionApi;
    }
}
