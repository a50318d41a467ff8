/*
 * Each method sets one lateinit field of SubscriptionFlowViewModel; both must run before
 * loadSubscription, since reading an unset lateinit property throws.
 */
package subscriptionflow;

import app.request.GarageApi;
import app.request.SubscriptionStatusApi;

/**
 * Writes the request services DaggerAppComponent hands over into SubscriptionFlowViewModel.
 */
public final class SubscriptionFlowViewModelInjector {
    public static void injectGarageApi(SubscriptionFlowViewModel instance, GarageApi garageApi) {
        instance.garageApi = garageApi;
    }

    public static void injectSubscriptionStatusApi(SubscriptionFlowViewModel instance, SubscriptionStatusApi subscriptionStatusApi) {
        instance.subscriptionStatusApi = subscriptionStatusApi;
    }
}
