/*
 * Reads the subscription history and the available start dates, and subscribes the user. Every
 * call sends its response through the inherited parseResult to give a SubscriptionParser.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.subscription.SubscriptionParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class SubscriptionApi extends BaseRequest<SubscriptionParser> {

    @Inject
    public SubscriptionApi(APIServices services) {
        super(services);
    }

    public Single<SubscriptionParser> fetchSubscriptionHistory() {
        return services.subscriptionHistory().flatMap(this::parseResult);
    }

    public Single<SubscriptionParser> fetchStartDates() {
        return services.getStartDates().flatMap(this::parseResult);
    }

    /**
     * The stripe token is a Long here and is forwarded unchanged.
     */
    public Single<SubscriptionParser> subscribeUser(Long stripeToken) {
        return services.subscribeUser(stripeToken).flatMap(this::parseResult);
    }

    /**
     * Works like subscribeUser but also forwards an idempotency key to the two-argument
     * subscribeUser call.
     */
    public Single<SubscriptionParser> subscribeUserWithToken(Long stripeToken, String idempotencyKey) {
        return services.subscribeUser(stripeToken, idempotencyKey).flatMap(this::parseResult);
    }

}
