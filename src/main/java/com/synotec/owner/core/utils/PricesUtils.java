/*
 * Caches server prices as display strings and reads them back with fallbacks. completePrices
 * stores each base and increment fee through DataStorageManager as "$" followed by the integer
 * amount, and also stores the referral and gift prices when they are given. The getters read the
 * same keys and return "$10" or "$20" when nothing, or an empty string, is stored. The constant
 * values serve as both switch labels and storage keys, so changing a value changes both the type
 * matched and where it is stored.
 */
package com.synotec.owner.core.utils;

import android.content.Context;

import com.synotec.owner.core.domain.prices.Price;
import com.synotec.owner.core.domain.prices.ReferralPrice;

import java.util.List;

public class PricesUtils {
    private static final String LOG_TAG = PricesUtils.class.getName();
    private static final String BASE_FEE = "BASE_CHARGE";
    private static final String INCREMENT_FEE = "TIME_INCREMENT";
    private static final String REFERRED_PRICE_TAG = "REFERRED";
    private static final String REFERRED_GIFT_PRICE_TAG = "REFERRED_GIFT";
    private static final String DEFAULT_BASE_FEE = "$10";
    private static final String DEFAULT_INCREMENT_FEE = "$10";
    private static final String DEFAULT_REFERRED_PRICE = "$20";
    private static final String DEFAULT_GIFT_PRICE = "$20";
    private static final String CURRENCY_SYMBOL = "$";

    public static void completePrices(Context context, List<Price> prices, ReferralPrice referralPrice) {
        for (Price curPrice : prices) {
            // A switch on a String throws NullPointerException when getType() returns null.
            // Unknown types are reported and skipped, so the known prices in the same list are
            // still stored.
            switch (curPrice.getType()) {
                case BASE_FEE:
                    setBaseFeePrice(context, curPrice.getPrice());
                    break;

                case INCREMENT_FEE:
                    setIncrementFeePrice(context, curPrice.getPrice());
                    break;

                default:
                    LogUtils.nonFatal(LOG_TAG, "Unknown price type", new Exception(curPrice.getType()));
            }
        }

        // With no referral price, the referral values stored earlier are left untouched, and the
        // getters keep returning them or the defaults.
        if (referralPrice != null) {
            setReferredPrice(context, referralPrice.getPrice());
            setReferredGiftPrice(context, referralPrice.getPriceGift());
        }
    }

    public static String getBaseFee(Context context) {
        String baseFee = DataStorageManager.readString(context, BASE_FEE);

        // Example: after a BASE_CHARGE price of 15 is stored this returns "$15"; before any is
        // stored it returns "$10".
        if (baseFee == null || baseFee.equals("")) {
            baseFee = DEFAULT_BASE_FEE;
        }

        return baseFee;
    }

    public static String getIncrementFee(Context context) {
        String incrementFee = DataStorageManager.readString(context, INCREMENT_FEE);

        if (incrementFee == null || incrementFee.equals("")) {
            incrementFee = DEFAULT_INCREMENT_FEE;
        }

        return incrementFee;
    }

    public static String getReferredPrice(Context context) {
        String referredPrice = DataStorageManager.readString(context, REFERRED_PRICE_TAG);

        if (referredPrice == null || referredPrice.equals("")) {
            referredPrice = DEFAULT_REFERRED_PRICE;
        }

        return referredPrice;
    }

    public static String getGiftPrice(Context context) {
        String giftPrice = DataStorageManager.readString(context, REFERRED_GIFT_PRICE_TAG);

        if (giftPrice == null || giftPrice.equals("")) {
            giftPrice = DEFAULT_GIFT_PRICE;
        }

        return giftPrice;
    }

    private static void setBaseFeePrice(Context context, int amount) {
        // The amount is an int, so it is written without decimals. A price of 0 becomes "$0",
        // which the getters return instead of the default.
        DataStorageManager.writeString(context, BASE_FEE, CURRENCY_SYMBOL + amount);
    }

    private static void setIncrementFeePrice(Context context, int amount) {
        DataStorageManager.writeString(context, INCREMENT_FEE, CURRENCY_SYMBOL + amount);
    }

    private static void setReferredPrice(Context context, int amount) {
        DataStorageManager.writeString(context, REFERRED_PRICE_TAG, CURRENCY_SYMBOL + amount);
    }

    private static void setReferredGiftPrice(Context context, int amount) {
        DataStorageManager.writeString(context, REFERRED_GIFT_PRICE_TAG, CURRENCY_SYMBOL + amount);
    }
}
