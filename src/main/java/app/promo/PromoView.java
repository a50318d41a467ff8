/*
 * Callbacks through which the promotions presenter shows loading states, status data, redemption
 * outcomes and error messages.
 */
package app.promo;

import com.synotec.owner.core.domain.meta.UserPromotionsStatusJsonReponse;

public interface PromoView {

    void showPromoStatus(UserPromotionsStatusJsonReponse data);

    void showStatusLoading();

    void hideStatusLoading();

    void showRedeemLoading();

    void hideRedeemLoading();

    void showSharePromo();

    void onPromoApplied();

    void onValetPromoApplied();

    void showError(String msg);

}
