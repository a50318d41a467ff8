/*
 * Setter through which injection hands a PromoRequest to a PromoHost field.
 */
package app.promo;

import app.request.PromoRequest;

public final class PromoInjector {
    public static void injectPromoService(PromoHost instance, PromoRequest promoRequest) {
        instance.promoRequest = promoRequest;
    }
}
