/*
 * Resumes a subscription or a reservation at once. Each operation comes in two forms, with and
 * without an idempotency key. These map to the one- and two-argument overloads of the same
 * APIServices call. All replies go through the inherited parseResult.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.subscription.SubscriptionResumeParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class SubscriptionResumeApi extends BaseRequest<SubscriptionResumeParser> {

    @Inject
    public SubscriptionResumeApi(APIServices services) {
        super(services);
    }

    public Single<SubscriptionResumeParser> resumeSubscriptionNow(Long subscriptionId) {
        return services.subscriptionResumeNow(subscriptionId).flatMap(this::parseResult);
    }

    public Single<SubscriptionResumeParser> resumeSubscriptionNowWithKey(Long subscriptionId, String idempotencyKey) {
        return services.subscriptionResumeNow(subscriptionId, idempotencyKey).flatMap(this::parseResult);
    }

    /**
     * Takes a reservation id, not a subscription id, and calls reservationResume.
     */
    public Single<SubscriptionResumeParser> resumeReservation(Long reservationId) {
        return services.reservationResume(reservationId).flatMap(this::parseResult);
    }

    public Single<SubscriptionResumeParser> resumeReservationWithKey(Long reservationId, String idempotencyKey) {
        return services.reservationResume(reservationId, idempotencyKey).flatMap(this::parseResult);
    }
}
