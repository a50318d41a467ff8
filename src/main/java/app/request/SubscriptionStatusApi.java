package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.subscription.SubscriptionStatusParser;

import javax.inject.Inject;

import ua.g_2;

public class SubscriptionStatusApi extends BaseRequest<SubscriptionStatusParser> {

    @Inject
    public SubscriptionStatusApi(APIServices services) {
        super(services);
    }

    public g_2<SubscriptionStatusParser> fetchSubscriptionStatus() {
        return services.subscriptionStatus().l(this::parseResult);
    }

}
