/*
 * Sets CancelBookingViewModel's reservationManager to the given ReservationApi. A repeated call
 * replaces the reference, and no argument is checked.
 */
package app.garage.details;

import app.request.ReservationApi;

/**
 * Writes the request services DaggerAppComponent hands over into CancelBookingViewModel's @Inject fields.
 */
public final class CancelBookingViewModelInjector {
    public static void injectReservationApi(CancelBookingViewModel instance, ReservationApi reservationApi) {
        instance.reservationManager = reservationApi;
    }
}
