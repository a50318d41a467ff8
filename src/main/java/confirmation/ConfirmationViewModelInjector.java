/*
 * Each static method writes one request service straight into a ConfirmationViewModel field, so
 * those fields cannot be private. The field names differ from the types: SubscriptionResumeApi
 * goes to subscriptionResumeManager, SubscriptionApi to subscriptionManager and ReservationApi to
 * reservationManager.
 */
package confirmation;

import app.request.ReservationApi;
import app.request.SubscriptionApi;
import app.request.SubscriptionResumeApi;

/**
 * Writes the request services DaggerAppComponent hands over into ConfirmationViewModel's @Inject fields.
 */
public final class ConfirmationViewModelInjector {
    public static void injectSubscriptionResumeApi(ConfirmationViewModel instance, SubscriptionResumeApi subscriptionResumeApi) {
        instance.subscriptionResumeManager = subscriptionResumeApi;
    }

    public static void injectSubscriptionApi(ConfirmationViewModel instance, SubscriptionApi subscriptionApi) {
        instance.subscriptionManager = subscriptionApi;
    }

    public static void injectReservationApi(ConfirmationViewModel instance, ReservationApi reservationApi) {
        instance.reservationManager = reservationApi;
    }
}
