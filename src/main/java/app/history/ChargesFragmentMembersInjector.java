package app.history;

import app.request.SubscriptionApi;

public final class ChargesFragmentMembersInjector implements dagger.MembersInjector<SubscriptionsHistoryFragment> {
	/**
	 * Writes manager directly, so the field must stay visible within this package.
	 */
	public static void injectTracker(SubscriptionsHistoryFragment instance, SubscriptionApi subscriptionApi) {
		instance.manager = subscriptionApi;
	}
}
