/*
 * The package-private promoRequest lets the injector write it and lets PromoFragment read it
 * before building its presenter.
 */
package app.promo;

import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment;

import javax.inject.Inject;

import app.request.PromoRequest;

/**
 * Base of the promotions screen: holds the request service that PromoInjector writes in.
 */
public abstract class PromoHost extends BaseSynoTecFragment {

    @Inject
    PromoRequest promoRequest;
}
