/*
 * Sends a promo code for a user and reads back whether the reply marks it as a valet promo.
 */
package com.synotec.owner.model.promotion;

import com.synotec.owner.data.network.parser.BaseParser;

public class PromoCodeParser extends BaseParser<PromoCode> {
    public static final String CODE_IS_VALET_PROMO = "CODE_IS_VALET_PROMO";

    public Long userId;

    /**
     * Only tells whether the returned code marks a valet promo.
     */
    @Override
    public PromoCode getItem() {
        // Matches CODE_IS_VALET_PROMO exactly; a null code throws NullPointerException, and the
        // result's code and userId stay at builder defaults.
        return new PromoCode.Builder().codeValetPromo(code.equals(CODE_IS_VALET_PROMO)).build();
    }

    @Override
    public PromoCodeParser postItem(PromoCode object) {
        this.userId = object.getUserId();
        this.code = object.getCode();

        return this;
    }
}
