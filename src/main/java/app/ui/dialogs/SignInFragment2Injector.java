/*
 * Stores the given SubscriptionStatusApi in the fragment's lateinit field, which
 * loadSubscriptionStatus later reads.
 */
package app.ui.dialogs;

import app.request.SubscriptionStatusApi;

public final class SignInFragment2Injector {
    public static void injectSubscriptionStatusApi(SignInFragment2 instance, SubscriptionStatusApi api) {
        instance.subscriptionStatusApi = api;
    }
}
