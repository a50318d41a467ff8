/*
 * Fetches the current subscription status with a call that takes no parameters. The reply goes
 * through the inherited parseResult to give a SubscriptionStatusParser.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.subscription.SubscriptionStatusParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class SubscriptionStatusApi extends BaseRequest<SubscriptionStatusParser> {

    @Inject
    public SubscriptionStatusApi(APIServices services) {
        super(services);
    }

    public Single<SubscriptionStatusParser> fetchSubscriptionStatus() {
        return services.subscriptionStatus().flatMap(this::parseResult);
    }

}
