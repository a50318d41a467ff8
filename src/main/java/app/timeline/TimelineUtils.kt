/*
 * Date and event helpers for the timeline, where each public function delegates to a private one.
 * Dates go through a Calendar in the default time zone, so day and month arithmetic follows local
 * calendar rules.
 */
package app.timeline

import com.synotec.owner.model.subscription.Reservation
import com.synotec.owner.model.subscription.Subscription
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object TimelineUtils {
    fun withDayOfMonth(anchorDay: Int, date: Date): Date {
        return setDayOfMonth(anchorDay, date)
    }

    fun getCancellationEvents(subscription: Subscription): List<TimelineEvent> {
        return buildCancellationEvents(subscription)
    }

    fun getMonthBeforeReservation(reservation: Reservation): Date {
        return computeMonthBeforeReservation(reservation)
    }


    /**
     * The day is clamped to the month's last day, so day 31 in a 30-day month gives the 30th; time
     * of day is kept.
     */
    private fun setDayOfMonth(day: Int, date: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.set(Calendar.DAY_OF_MONTH, minOf(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)))
        return cal.time
    }

    private fun buildCancellationEvents(subscription: Subscription): List<TimelineEvent> {
        val events = ArrayList<TimelineEvent>()
        // Requires cancellationDate and periodEnd to be non-null. The cancellation is followed by
        // a take-possession entry at the end of the period.
        events.add(SubscriptionCancelledEvent(Date(subscription.cancellationDate!!)))
        events.add(TakePossessionEvent(Date(subscription.periodEnd!!)))
        return events
    }

    private fun computeMonthBeforeReservation(reservation: Reservation): Date {
        val date = Date(reservation.periodStart)
        val cal = Calendar.getInstance()
        cal.time = date
        // Calendar.add clamps the day when the earlier month is shorter: a reservation starting 31
        // March gives 28 or 29 February.
        cal.add(Calendar.MONTH, -1)
        return cal.time
    }
}
