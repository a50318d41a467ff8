/*
 * Holds the code, message and result fields of a server reply and turns them into yes/no checks
 * against fixed status strings. Every check except isOK compares the code field, and isOK alone
 * compares result. Each comparison calls equals on the constant, so a null code or result yields
 * false instead of throwing. Subclasses add a typed payload on top of these three fields.
 */
package com.synotec.owner.core.domain.meta;

import com.synotec.owner.core.domain.ISynoTecModel;

/**
 * Common features for all general purpose response objects.
 */
@Deprecated
public class BaseSynoTecJsonResponse implements ISynoTecModel {
    /**
     * Fixed serial version, so serialized instances stay compatible only while this value is left
     * unchanged.
     */
    private static final long serialVersionUID = -6093084075823688509L;

    private String code;
    private String message;
    private String result;

    private static final String APP_VERSION_NOT_SUPPORTED = "APP_VERSION_NOT_SUPPORTED";
    private static final String CODE_IS_VALET_PROMO = "CODE_IS_VALET_PROMO";
    private static final String INVALID_REQUEST_STATE = "INVALID_REQUEST_STATE";
    private static final String INVALID_TOKEN = "INVALID_TOKEN";
    private static final String INVALID_VALET_STATE = "INVALID_VALET_STATE";
    private static final String NOT_VALET_PROMO_CODE = "NOT_VALET_PROMO_CODE";
    private static final String OK_RESULT = "OK";
    private static final String PENDING_REQUESTS = "PENDING_REQUESTS";
    private static final String REQUEST_NOT_FOUND = "REQUEST_NOT_FOUND";
    private static final String SESSION_EXPIRED = "SESSION_EXPIRED";
    private static final String SESSION_REMOVED = "SESSION_REMOVED";
    private static final String USER_NOT_SUBSCRIPTED_CODE = "USER_NOT_SUBSCRIPTED";

    /**
     * Error that indicates that the user is not subscripted correctly.
     */
    private static final String USER_NOT_SUSCRIBED_CODE = "USER_NOT_SUSCRIBED";

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public boolean isAppVersionNotSupported() {
        return APP_VERSION_NOT_SUPPORTED.equals(code);
    }


    public boolean isCodeNotValetPromoCode() {
        return NOT_VALET_PROMO_CODE.equals(code);
    }

    public boolean isCodeRequestNotFound() {
        return REQUEST_NOT_FOUND.equals(code);
    }

    public boolean isCodeValetPromoCode() {
        return CODE_IS_VALET_PROMO.equals(code);
    }

    public boolean isInvalidRequestState() {
        return INVALID_REQUEST_STATE.equals(code);
    }

    public boolean isInvalidValetState() {
        return INVALID_VALET_STATE.equals(code);
    }

    /**
     * when returns true, this indicates that the result is OK.
     */
    public boolean isOK() {
        // Reads result, not code, so the two are independent: a reply with result OK and code
        // PENDING_REQUESTS makes both isOK and isPendingRequest return true.
        return OK_RESULT.equals(result);
    }

    public boolean isPendingRequest() {
        return PENDING_REQUESTS.equals(code);
    }

    /**
     * the session on the server has expired.
     */
    public boolean isSessionExpired() {
        return SESSION_EXPIRED.equals(code);
    }

    public boolean isSessionRemoved() {
        return SESSION_REMOVED.equals(code);
    }

    /**
     * Token is invalid.
     */
    public boolean isTokenInvalid() {
        return INVALID_TOKEN.equals(code);
    }

    public boolean isUserNotSubscriptedCode() {
        // Accepts both spellings, so code USER_NOT_SUBSCRIPTED or USER_NOT_SUSCRIBED each return
        // true, while any other value, null included, returns false.
        return USER_NOT_SUBSCRIPTED_CODE.equals(code) || USER_NOT_SUSCRIBED_CODE.equals(code);
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Joins the three fields with dashes, and a missing field prints as null: code
        // INVALID_TOKEN with no result or message gives INVALID_TOKEN - null - null.
        return code + " - " + result + " - " + message;
    }
}
