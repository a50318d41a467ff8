/*
 * Turns the one APIServices into four Singleton-marked request objects, CarRequest, PromoRequest,
 * SubscriptionApi and UnSubscriptionApi, each wrapping the service it is given.
 */
package app.di;

import com.synotec.owner.data.network.APIServices;

import app.request.CarRequest;
import app.request.PromoRequest;
import app.request.SubscriptionApi;
import app.request.UnSubscriptionApi;

import javax.inject.Singleton;

public class RepositoryModule {

    /**
     * Static methods need no module instance, so the factories call them through the class name.
     */
    @Singleton
    static CarRequest provideClient(APIServices service) {
        return new CarRequest(service);
    }

    @Singleton
    static PromoRequest provideAuthService(APIServices service) {
        return new PromoRequest(service);
    }

    @Singleton
    static SubscriptionApi provideUserService(APIServices service) {
        return new SubscriptionApi(service);
    }

    @Singleton
    static UnSubscriptionApi provideVehicleService(APIServices service) {
        return new UnSubscriptionApi(service);
    }
}
