/*
 * Dagger member injector for SplashViewModel; it sets the two lateinit API fields, which must be
 * set before onLoginStateChecked runs.
 */
package splash;

import app.request.RequestStatusApi;
import app.request.SubscriptionStatusApi;

public final class SplashViewModelInjector {
    public static void injectSubscriptionStatusApi(SplashViewModel instance, SubscriptionStatusApi api) {
        instance.subscriptionStatusApi = api;
    }

    public static void injectRequestStatusApi(SplashViewModel instance, RequestStatusApi api) {
        instance.requestStatusApi = api;
    }
}
