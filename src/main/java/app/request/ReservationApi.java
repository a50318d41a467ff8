package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.subscription.ReservationParser;

import javax.inject.Inject;

import ua.g_2;

public class ReservationApi extends BaseRequest<ReservationParser> {

    @Inject
    public ReservationApi(APIServices services) {
        super(services);
    }

    public g_2<ReservationParser> cancelReservation() {
        return services.cancelReservation().l(this::parseResult);
    }

    public g_2<ReservationParser> fetchReservation(Long garageId) {
        return services.reservation(garageId).l(this::parseResult);
    }

    public g_2<ReservationParser> fetchReservationWithKey(Long garageId, String idempotencyKey) {
        return services.reservation(garageId, idempotencyKey).l(this::parseResult);
    }
}
