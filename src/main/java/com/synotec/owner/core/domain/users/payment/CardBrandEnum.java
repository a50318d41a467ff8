/*
 * Each constant carries a lowercase code and a display name, and fromId maps free text onto a
 * constant by comparing normalized forms.
 */
package com.synotec.owner.core.domain.users.payment;

/**
 * The brand of a saved card, as the backend names it: the card processor's brand code ("amex") or
 * its display name ("American Express").
 */
public enum CardBrandEnum {
    AMERICAN_EXPRESS("amex", "American Express"),
    DINERS_CLUB("diners", "Diners Club"),
    DISCOVER("discover", "Discover"),
    JCB("jcb", "JCB"),
    MASTERCARD("mastercard", "MasterCard"),
    VISA("visa", "Visa"),
    UNKNOWN("unknown", "Unknown");

    private final String code;
    private final String displayName;

    CardBrandEnum(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    /**
     * Matches the code, the display name or the constant's name, ignoring case, spaces and
     * underscores; any other id, null included, is UNKNOWN.
     */
    public static CardBrandEnum fromId(String id) {
        if (id != null) {
            String key = normalize(id);
            for (CardBrandEnum brand : values()) {
                // The first match in declaration order wins: "amex" matches a code, while
                // "American Express" and "AMERICAN_EXPRESS" both normalize to "americanexpress";
                // "" matches nothing and gives UNKNOWN.
                if (key.equals(brand.code) || key.equals(normalize(brand.displayName)) || key.equals(normalize(brand.name()))) {
                    return brand;
                }
            }
        }
        return UNKNOWN;
    }

    private static String normalize(String id) {
        return id.replaceAll("[\\s_]", "").toLowerCase(java.util.Locale.US);
    }
}
