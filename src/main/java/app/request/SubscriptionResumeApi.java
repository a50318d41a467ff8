package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.subscription.SubscriptionResumeParser;

import javax.inject.Inject;

import ua.g_2;

public class SubscriptionResumeApi extends BaseRequest<SubscriptionResumeParser> {

    @Inject
    public SubscriptionResumeApi(APIServices services) {
        super(services);
    }

    public g_2<SubscriptionResumeParser> resumeSubscriptionNow(Long subscriptionId) {
        return services.subscriptionResumeNow(subscriptionId).l(this::parseResult);
    }

    public g_2<SubscriptionResumeParser> resumeSubscriptionNowWithKey(Long subscriptionId, String idempotencyKey) {
        return services.subscriptionResumeNow(subscriptionId, idempotencyKey).l(this::parseResult);
    }

    public g_2<SubscriptionResumeParser> resumeReservation(Long reservationId) {
        return services.reservationResume(reservationId).l(this::parseResult);
    }

    public g_2<SubscriptionResumeParser> resumeReservationWithKey(Long reservationId, String idempotencyKey) {
        return services.reservationResume(reservationId, idempotencyKey).l(this::parseResult);
    }
}
