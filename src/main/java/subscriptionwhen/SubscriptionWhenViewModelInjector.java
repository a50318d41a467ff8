/*
 * Dagger member injector that stores the SubscriptionApi in SubscriptionWhenViewModel's manager
 * field, which this package must be able to reach.
 */
package subscriptionwhen;

import app.request.SubscriptionApi;
import z5.SubscriptionWhenViewModel;

/**
 * Writes the request services DaggerAppComponent hands over into SubscriptionWhenViewModel's @Inject fields.
 */
public final class SubscriptionWhenViewModelInjector {
    public static void injectSubscriptionApi(SubscriptionWhenViewModel instance, SubscriptionApi subscriptionApi) {
        instance.manager = subscriptionApi;
    }
}
