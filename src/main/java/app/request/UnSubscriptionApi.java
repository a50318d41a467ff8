package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.unsubscription.UnSubscription;
import com.synotec.owner.model.unsubscription.UnSubscriptionParser;

import javax.inject.Inject;

import ua.b_2;
import ua.g_2;

public class UnSubscriptionApi extends BaseRequest<UnSubscriptionParser> {

    @Inject
    public UnSubscriptionApi(APIServices services) {
        super(services);
    }

    public b_2 sendUnSubscriptionReasons(UnSubscription unSubscription) {
        return services.sendUnSubscriptionReasons(new UnSubscriptionParser().postItem(unSubscription));
    }

    public g_2<UnSubscription> unsubscribeUser(UnSubscription unSubscriptionData) {
        return services.unsubscribeUser(new UnSubscriptionParser().postItem(unSubscriptionData))
                .l(this::parseResult)
                .t(UnSubscriptionParser::getItem);
    }

    public b_2 fetchGarageRateReview() {
        return services.garageRateReview();
    }

    public g_2<UnSubscription> reactivateSubscription() {
        return services.reactivateSubscription()
                .l(this::parseResult)
                .t(UnSubscriptionParser::getItem);
    }

}
