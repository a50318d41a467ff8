/*
 * Turns the result names the backend sends into constants, each tied to a string resource id for
 * the message shown to the user. getResultCodeEnum maps a name to its constant and falls back to
 * UNKNOWN. getRes hands back the resource id. Several constants share one resource, so the id
 * alone cannot tell which code produced it.
 */
package com.synotec.owner.core.backend;

import com.synotec.owner.R;

public enum BackendResultCode {
    BAD_LOGIN(R.string.bad_login),
    ACCOUNT_NOT_CONFIRMED(R.string.account_not_confirmed),
    USERNAME_ALREADY_REGISTERED(R.string.username_already_registered),
    INVALID_EMAIL(R.string.invalid_email),
    MAIL_ALREADY_REGISTERED(R.string.mail_already_registered),
    /**
     * Shares its message resource with BAD_LOGIN. Other groups below share resources too, such as
     * the four promo-code constants that all point at code_promo_error.
     */
    INVALID_PASSWORD(R.string.bad_login),

    ACCOUNT_NOT_FOUND(R.string.account_not_found),
    CAR_ADDED(R.string.car_added),
    ACCOUNT_UPDATED(R.string.account_updated),
    INSUFFICIENT_FUNDS(R.string.insufficient_funds),
    CAR_UPDATE(R.string.car_updated),
    CAR_NOT_FOUND(R.string.car_not_found),

    INCOMPLETE_PAYMENT_DATA(R.string.incomplete_payment_data),
    INCOMPLETE_PERSONAL_DATA(R.string.incomplete_personal_data),
    INCOMPLETE_CAR_DATA(R.string.incomplete_car_data),
    //Errores de Suscripcion
    STRIPE_SUBSCRIBE_ERROR(R.string.invalid_credit_card),
    STRIPE_UNSUSCRIBE_ERROR(R.string.stripe_unsuscribe_error),
    USER_NOT_SUSCRIBED(R.string.user_not_suscribed),
    USER_NOT_SUBSCRIPTED(R.string.user_not_suscribed),
    UNKNOWN(R.string.unknown_error),
    INVALID_OPERATION_HOURS(R.string.invalid_operation_hours),

    //Promo Code
    CODE_ALREADY_USED(R.string.code_already_used),
    CODE_NOT_ACTIVE(R.string.code_not_active),
    CODE_NOT_FOUND(R.string.code_not_found),
    PROMO_CODE_ERROR(R.string.code_promo_error),
    EXPIRED_CODE(R.string.expired_code),
    USER_NOT_FOUND(R.string.user_not_found),
    REFERRER_NOT_FOUND(R.string.code_not_found),
    REFERRAL_ALREADY_ADDED(R.string.referral_already_added),
    BAD_PASSWORD(R.string.bad_password),
    PROMO_MAX_USES_REACHED(R.string.promo_max_uses_reached),

    // Versión de la app
    APP_VERSION_NOT_SUPPORTED(R.string.app_version_not_supported),
    APP_VERSION_LOW(R.string.app_version_low),
    /**
     * Carries the same resource as UNKNOWN, so showing its message gives the unknown-error text.
     */
    APP_VERSION_OK(R.string.unknown_error),

    //Request finished
    REQUEST_NOT_FINISHED(R.string.request_not_finished),
    USER_HAS_SUBSCRIPTION_ACTIVE(R.string.user_has_subscriptions_active),
    NOT_CANCELLABLE(R.string.not_cancellable),
    REQUEST_ALREADY_RATED(R.string.request_already_rated),

    EXTRA_SERVICES_REMAINING(R.string.extra_services_remaining),

    INVALID_LOCATION(R.string.invalid_location_message),

    TIER_CHANGE_MAX_REACHED(R.string.monthly_upgrade_downgrade_error),
    STRIPE_UPDATE_PLAN_ERROR(R.string.stripe_suscribe_error),

    NOT_VALET_PROMO_CODE(R.string.code_promo_error),
    INVALID_PROMO_CODE(R.string.code_promo_error),
    INVALID_CC(R.string.stripe_cc_error),
    CODE_IS_VALET_PROMO(R.string.code_promo_error),

    SCHEDULE_TIME_INVALID(R.string.schedule_time_invalid),

    WRONG_STATE(R.string.extra_service_wrong_state),

    STRIPE_REACTIVATE_ERROR(R.string.subscription_reativate_error),
    CHARGING_REACTIVATE_ERROR(R.string.subscription_reativate_error),
    CHARGING_RESERVE_FEE_ERROR(R.string.invalid_credit_card),
    BEYOND_TIME_WINDOW(R.string.schedule_time_invalid),

    RESET_PASSWORD_DISABLED_ACCOUNT(R.string.forgot_password_disabled_account);

    /**
     * Resource id fixed per constant at construction; no method changes it afterwards.
     */
    private int res;

    BackendResultCode(int res) {
        this.res = res;
    }

    /**
     * Lookup is by exact, case-sensitive constant name. "CAR_ADDED" gives CAR_ADDED, while
     * "car_added", an unlisted name or null makes valueOf throw and the catch returns UNKNOWN, so
     * callers never get null back.
     */
    public static BackendResultCode getResultCodeEnum(String name) {
        try {
            return BackendResultCode.valueOf(name);
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    public int getRes() {
        return res;
    }
}
