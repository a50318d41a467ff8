package app.request;

import com.synotec.owner.core.domain.meta.UserPromotionsStatusJsonReponse;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.promotion.PromoCode;
import com.synotec.owner.model.promotion.PromoCodeParser;

import java.util.HashMap;
import java.util.Map;

import ua.g_2;

public class PromoRequest extends BaseRequest<PromoCodeParser> {

    public PromoRequest(APIServices services) {
        super(services);
    }

    private Map<String, Object> buildParams(long userId) {
        Map<String, Object> params = new HashMap<>();
        // Puts the id in as a boxed Long under the single key userId.
        params.put("userId", userId);
        return params;
    }


    /**
     * This response does not go through parseResult, so its isOk is not checked here.
     */
    public g_2<UserPromotionsStatusJsonReponse> getPromotions(long userId) {
        return services.getPromotions(buildParams(userId));
    }


    public g_2<PromoCode> submitPromoCode(PromoCode promoCode) {
        // getItem pulls the PromoCode out of the parser once parseResult has accepted it.
        return services.sendCodePromotion(new PromoCodeParser().postItem(promoCode))
                .l(this::parseResult)
                .t(PromoCodeParser::getItem);
    }

    public g_2<PromoCode> submitReferralCode(PromoCode promoCode) {
        return services.sendCodeReferral(new PromoCodeParser().postItem(promoCode))
                .l(this::parseResult)
                .t(PromoCodeParser::getItem);
    }

    @Override
    protected g_2<PromoCodeParser> parseResult(PromoCodeParser result) {
        // This code counts as success even when isOk is false. getCode must be non-null, since
        // equals is called on it.
        if(result.getCode().equals("CODE_IS_VALET_PROMO"))
          return g_2.s(result);
        return super.parseResult(result);
    }
}
