package com.synotec.owner.core.domain.users.payment;

/**
 * The brand of a saved card, as the backend names it (the card processor's brand names).
 */
public enum CardBrandEnum {
    AMERICAN_EXPRESS("American Express"),
    DINERS_CLUB("Diners Club"),
    DISCOVER("Discover"),
    JCB("JCB"),
    MASTERCARD("MasterCard"),
    VISA("Visa"),
    UNKNOWN("Unknown");

    private final String id;

    CardBrandEnum(String id) {
        this.id = id;
    }

    /**
     * Case and spaces are ignored ("mastercard", "AMERICAN_EXPRESS"); any other name, null
     * included, is UNKNOWN.
     */
    public static CardBrandEnum fromId(String id) {
        if (id != null) {
            String key = id.replaceAll("[\\s_]", "");
            for (CardBrandEnum brand : values()) {
                if (brand.id.replace(" ", "").equalsIgnoreCase(key)) {
                    return brand;
                }
            }
        }
        return UNKNOWN;
    }
}
