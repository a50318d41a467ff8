/*
 * Assigns the SubscriptionStatusApi to SubscriptionsViewModel's manager field, replacing any prior
 * value. No argument is checked, so a null is stored as passed.
 */
package app.subscription;

import app.request.SubscriptionStatusApi;

/**
 * Writes the request services DaggerAppComponent hands over into SubscriptionsViewModel's @Inject fields.
 */
public final class SubscriptionsViewModelInjector {
    public static void injectSubscriptionStatusApi(SubscriptionsViewModel instance, SubscriptionStatusApi subscriptionStatusApi) {
        instance.manager = subscriptionStatusApi;
    }
}
