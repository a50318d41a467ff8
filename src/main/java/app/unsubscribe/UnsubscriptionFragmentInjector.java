/*
 * One static setter fills the fragment's manager field; it keeps no state and needs an existing
 * fragment.
 */
package app.unsubscribe;

import app.request.UnSubscriptionApi;

/**
 * Writes the request services DaggerAppComponent hands over into UnsubscriptionFragment's @Inject fields.
 */
public final class UnsubscriptionFragmentInjector {
    public static void injectUnSubscriptionApi(UnsubscriptionFragment instance, UnSubscriptionApi unSubscriptionApi) {
        instance.manager = unSubscriptionApi;
    }
}
