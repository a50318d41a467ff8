/*
 * Each static method writes one request service straight into a SwapConfirmationViewModel field,
 * so those fields cannot be private; SubscriptionResumeApi goes to subscriptionResumeManager and
 * ReservationApi to reservationManager.
 */
package confirmation;

import app.request.ReservationApi;
import app.request.SubscriptionResumeApi;

/**
 * Writes the request services DaggerAppComponent hands over into SwapConfirmationViewModel's @Inject fields.
 */
public final class SwapConfirmationViewModelInjector {
    public static void injectSubscriptionResumeApi(SwapConfirmationViewModel instance, SubscriptionResumeApi subscriptionResumeApi) {
        instance.subscriptionResumeManager = subscriptionResumeApi;
    }

    public static void injectReservationApi(SwapConfirmationViewModel instance, ReservationApi reservationApi) {
        instance.reservationManager = reservationApi;
    }
}
