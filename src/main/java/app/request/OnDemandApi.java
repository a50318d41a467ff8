/*
 * Wraps the on-demand calls: cancelling a job, the checkout steps and asking for a concierge
 * return of the car. Methods that return Completable hand back the APIServices result directly,
 * with no parseResult step. Methods that return Single run their reply through the inherited
 * parseResult.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.OnDemandParser;
import com.synotec.owner.model.SynoTecAddress;
import com.synotec.owner.model.Position;

import javax.inject.Inject;

import io.reactivex.Completable;
import io.reactivex.Single;

public class OnDemandApi extends BaseRequest<OnDemandParser> {

    @Inject
    public OnDemandApi(APIServices services) {
        super(services);
    }

    public Completable cancelJob(Long jobId) {
        return services.cancelJob(new OnDemandParser().cancelJob(jobId));
    }

    /**
     * Copies the address's latitude, longitude, full and short text and location into a new
     * Position for the body. A null address throws NullPointerException before any request is
     * made. The parser receives reservationId after promoCode, not in this method's order.
     */
    public Single<OnDemandParser> checkout(Long carId, Long garageId, Long reservationId, String promoCode, Long extraServiceId, String notes, SynoTecAddress address) {
        return services.checkout(new OnDemandParser().checkout(carId, garageId, new Position(address.getLatitude(), address.getLongitude(), address.getFullAddress(), address.getShortAddress(), address.getLocation()), promoCode, reservationId, extraServiceId, notes))
                .flatMap(this::parseResult);
    }

    public Completable cancelCheckout() {
        return services.cancelCheckout();
    }

    public Single<OnDemandParser> confirmCheckout() {
        return services.confirmCheckout()
                .flatMap(this::parseResult);
    }

    public Completable returnCarConcierge(Double latitude, Double longitude, SynoTecAddress address, Long requestId, Long favouriteLocationId) {
        return services.returnCarConcierge(new OnDemandParser().returnConciergeCar(latitude, longitude,  address,  requestId, favouriteLocationId));

    }

}
