package app.history;

import app.request.SubscriptionApi;

public final class ChargesFragmentMembersInjector implements sa.b_2<SubscriptionsHistoryFragment> {
	/**
	 * Writes manager directly, so the field must stay visible within this package.
	 */
	public static void injectTracker(SubscriptionsHistoryFragment instance, SubscriptionApi subscriptionApi) {
		instance.manager = subscriptionApi;
	}
}
