package app.promo;

import app.request.PromoRequest;

import sa.b_2;

public final class PromoInjector implements b_2<PromoHost> {
    /**
     * Field injection: assigns the request service straight onto the host's promoRequest field.
     */
    public static void injectPromoService(PromoHost instance, PromoRequest promoRequest) {
        instance.promoRequest = promoRequest;
    }
}
