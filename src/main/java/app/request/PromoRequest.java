/*
 * Promotion calls against APIServices. The status query returns the service reply as it is. Promo
 * and referral submission post a PromoCodeParser body, check it with the overridden parseResult
 * and unwrap the PromoCode with getItem.
 */
package app.request;

import com.synotec.owner.core.domain.meta.UserPromotionsStatusJsonReponse;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.promotion.PromoCode;
import com.synotec.owner.model.promotion.PromoCodeParser;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;

public class PromoRequest extends BaseRequest<PromoCodeParser> {

    public PromoRequest(APIServices services) {
        super(services);
    }

    /**
     * Query map with the single entry userId; the long is boxed to Long.
     */
    private Map<String, Object> buildParams(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return params;
    }


    /**
     * Not passed through parseResult, so a reply that is not ok still arrives as a success.
     */
    public Single<UserPromotionsStatusJsonReponse> getPromotions(long userId) {
        return services.getPromotions(buildParams(userId));
    }


    public Single<PromoCode> submitPromoCode(PromoCode promoCode) {
        return services.sendCodePromotion(new PromoCodeParser().postItem(promoCode))
                .flatMap(this::parseResult)
                .map(PromoCodeParser::getItem);
    }

    public Single<PromoCode> submitReferralCode(PromoCode promoCode) {
        return services.sendCodeReferral(new PromoCodeParser().postItem(promoCode))
                .flatMap(this::parseResult)
                .map(PromoCodeParser::getItem);
    }

    @Override
    protected Single<PromoCodeParser> parseResult(PromoCodeParser result) {
        // Treats the code CODE_IS_VALET_PROMO as success even if isOk is false. Any other code
        // goes through the base check: a reply with code X that is not ok fails with
        // IOException("X").
        if(result.getCode().equals("CODE_IS_VALET_PROMO"))
          return Single.just(result);
        return super.parseResult(result);
    }
}
