package app.promo;

import app.request.PromoRequest;

import dagger.MembersInjector;

public final class PromoInjector implements MembersInjector<PromoHost> {
    /**
     * Field injection: assigns the request service straight onto the host's promoRequest field.
     */
    public static void injectPromoService(PromoHost instance, PromoRequest promoRequest) {
        instance.promoRequest = promoRequest;
    }
}
