/*
 * Fetches or cancels a garage reservation. Every call sends its APIServices response through the
 * inherited parseResult to give a ReservationParser.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.subscription.ReservationParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class ReservationApi extends BaseRequest<ReservationParser> {

    @Inject
    public ReservationApi(APIServices services) {
        super(services);
    }

    public Single<ReservationParser> cancelReservation() {
        return services.cancelReservation().flatMap(this::parseResult);
    }

    public Single<ReservationParser> fetchReservation(Long garageId) {
        return services.reservation(garageId).flatMap(this::parseResult);
    }

    /**
     * Works like fetchReservation but also forwards an idempotency key to the two-argument
     * reservation call.
     */
    public Single<ReservationParser> fetchReservationWithKey(Long garageId, String idempotencyKey) {
        return services.reservation(garageId, idempotencyKey).flatMap(this::parseResult);
    }
}
