/*
 * Handles leaving and rejoining a subscription. The reasons call and the unsubscribe call both
 * wrap an UnSubscription in an UnSubscriptionParser body. unsubscribeUser and
 * reactivateSubscription unwrap the parsed reply with getItem, so callers receive the
 * UnSubscription itself.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.unsubscription.UnSubscription;
import com.synotec.owner.model.unsubscription.UnSubscriptionParser;

import javax.inject.Inject;

import io.reactivex.Completable;
import io.reactivex.Single;

public class UnSubscriptionApi extends BaseRequest<UnSubscriptionParser> {

    @Inject
    public UnSubscriptionApi(APIServices services) {
        super(services);
    }

    /**
     * Returns the Completable from APIServices directly, without parseResult, so only completion
     * or an error is reported.
     */
    public Completable sendUnSubscriptionReasons(UnSubscription unSubscription) {
        return services.sendUnSubscriptionReasons(new UnSubscriptionParser().postItem(unSubscription));
    }

    public Single<UnSubscription> unsubscribeUser(UnSubscription unSubscriptionData) {
        return services.unsubscribeUser(new UnSubscriptionParser().postItem(unSubscriptionData))
                .flatMap(this::parseResult)
                .map(UnSubscriptionParser::getItem);
    }

    /**
     * Takes no argument and reports only completion or error.
     */
    public Completable fetchGarageRateReview() {
        return services.garageRateReview();
    }

    public Single<UnSubscription> reactivateSubscription() {
        return services.reactivateSubscription()
                .flatMap(this::parseResult)
                .map(UnSubscriptionParser::getItem);
    }

}
