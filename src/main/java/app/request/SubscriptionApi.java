package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.subscription.SubscriptionParser;

import javax.inject.Inject;

import ua.g_2;

public class SubscriptionApi extends BaseRequest<SubscriptionParser> {

    @Inject
    public SubscriptionApi(APIServices services) {
        super(services);
    }

    public g_2<SubscriptionParser> fetchSubscriptionHistory() {
        return services.subscriptionHistory().l(this::parseResult);
    }

    public g_2<SubscriptionParser> fetchStartDates() {
        return services.getStartDates().l(this::parseResult);
    }

    public g_2<SubscriptionParser> subscribeUser(Long stripeToken) {
        return services.subscribeUser(stripeToken).l(this::parseResult);
    }

    public g_2<SubscriptionParser> subscribeUserWithToken(Long stripeToken, String idempotencyKey) {
        return services.subscribeUser(stripeToken, idempotencyKey).l(this::parseResult);
    }

}
