/*
 * Holds the common response envelope: a result flag, a status code and a message. Subclasses turn
 * the payload into a typed item through getItem, and postItem takes an item and returns a parser
 * for it. isOk reads result while the other instance checks read code; their static twins test a
 * code string the caller already holds. Those checks compare from the literal, so a null code
 * yields false.
 */
package com.synotec.owner.data.network.parser;

public abstract class BaseParser<T> {

    protected String result;

    protected String code;

    protected String message;

    protected static final String REFERRER_NOT_FOUND = "REFERRER_NOT_FOUND";
    protected static final String PROMO_CODE_ERROR = "PROMO_CODE_ERROR";
    protected static final String ACCOUNT_CREATED = "ACCOUNT_CREATED";

    /**
     * Unlike the other static checks, this one calls equals on the argument, so code must not be
     * null.
     */
    public static boolean isPromoCodeError(String code) {
        return (code.equals(PROMO_CODE_ERROR) ||
                code.equals(REFERRER_NOT_FOUND));
    }

    public abstract T getItem();

    public abstract BaseParser<T> postItem(T input);

    public String getCode() {
        return code;
    }

    public boolean isAppVersionNotSupported() {
        return "APP_VERSION_NOT_SUPPORTED".equals(code);
    }

    public boolean isExpiredToken() {
        return "SESSION_EXPIRED".equals(code);
    }

    public boolean isInvalidToken() {
        return "INVALID_TOKEN".equals(code);
    }

    public boolean isOk() {
        return "OK".equals(result);
    }

    public boolean isSessionRemoved() {
        return "SESSION_REMOVED".equals(code);
    }

    public static boolean isAppVersionNotSupported(String code) {
        return "APP_VERSION_NOT_SUPPORTED".equals(code);
    }

    public static boolean isExpiredToken(String code) {
        return "SESSION_EXPIRED".equals(code);
    }

    public static boolean isInvalidToken(String code) {
        return "INVALID_TOKEN".equals(code);
    }

    public static boolean isSessionRemoved(String code) {
        return "SESSION_REMOVED".equals(code);
    }
}
