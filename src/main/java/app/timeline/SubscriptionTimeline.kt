/*
 * Turns a subscription status (current period, next period and pending reservation) into a
 * date-sorted list of timeline events. buildEvents checks which of the three are present and
 * whether their garages differ. For each case it adds garage, move, renewal, period-start and
 * cancellation events, then sorts by date. The !! on period and garage fields requires those
 * values to be non-null in the branches that read them; otherwise a NullPointerException is
 * thrown.
 */
package app.timeline

import app.timeline.TimelineUtils.getCancellationEvents
import app.timeline.TimelineUtils.getMonthBeforeReservation
import app.timeline.TimelineUtils.withDayOfMonth
import com.synotec.owner.R
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.model.PaymentStatus
import com.synotec.owner.model.subscription.SubscriptionStatus
import java.util.Date

class SubscriptionTimeline(status: SubscriptionStatus) {
    private val current = status.current
    private val next = status.next
    private val reservation = status.reservation

    /**
     * anchorDay is the day of month that renewals fall on; 31 in a 30-day month gives the 30th,
     * because withDayOfMonth clamps it.
     */
    fun buildEvents(anchorDay: Int): List<TimelineEvent> {
        val events = mutableListOf<TimelineEvent>()

        if (current != null) {
            if (current.paymentStatus != PaymentStatus.ERROR) {
                events += GarageEvent(current.garage!!, R.string.your_current_subscription, null, Date(current.periodStart!!))
            } else {
                events += PaymentFailedEvent(current.garage!!, Date(current.periodStart!!))
            }

            // With both a next period and a reservation, the renewal falls in the next period's
            // month. Each garage change along current → next → reservation adds a move at the end
            // of the earlier period and a start entry for the new garage.
            if (reservation != null && next != null) {
                events += MonthlyRenewalEvent(withDayOfMonth(anchorDay, Date(next.periodStart!!)))

                if (next.garage != current.garage) {
                    events += MoveCarEvent(Date(current.periodEnd!!))
                    events += GarageEvent(next.garage!!, R.string.new_monthly_period_starts, null, Date(next.periodStart!!))
                }

                if (next.garage != reservation.garage) {
                    events += NewGarageRequestedEvent(Date(reservation.created))
                    events += MoveCarEvent(Date(next.periodEnd!!))
                    events += GarageEvent(reservation.garage, R.string.new_monthly_period_starts, null, Date(reservation.periodStart))
                }
            }

            // With a reservation but no next period, the renewal falls in the current period's
            // month, and a move is added only if the reserved garage differs.
            if (reservation != null && next == null) {
                if (reservation.garage != current.garage) {
                    events += NewGarageRequestedEvent(Date(reservation.created))
                    events += MoveCarEvent(Date(current.periodEnd!!))
                    events += GarageEvent(reservation.garage, R.string.new_monthly_period_starts, null, Date(reservation.periodStart))
                }
                events += MonthlyRenewalEvent(withDayOfMonth(anchorDay, Date(current.periodStart!!)))
            }

            // With no next period and no reservation, a renewal appears only if the current period
            // is not cancelled.
            if (!current.cancelled && reservation == null && next == null) {
                events += MonthlyRenewalEvent(withDayOfMonth(anchorDay, Date(current.periodStart!!)))
            }

            if (reservation == null) {
                if (next != null) {
                    if (next.garage != current.garage) {
                        events += MoveCarEvent(Date(current.periodEnd!!))
                        events += GarageEvent(next.garage!!, R.string.new_monthly_period_starts, null, Date(next.periodStart!!))
                    } else {
                        events += MonthlyPeriodStartEvent(Date(next.periodStart!!))
                    }

                    if (!next.cancelled) {
                        // This renewal uses next.created as it is, without the anchor-day
                        // adjustment.
                        events += MonthlyRenewalEvent(Date(next.created!!))
                    }
                }
            }
        }

        // This check sits outside the current != null block, so a cancelled next period adds
        // cancellation entries even when there is no current period.
        if (next != null && next.cancelled) {
            events += getCancellationEvents(next)
        }

        if (current != null && current.cancelled) {
            events += getCancellationEvents(current)
        }

        // With only a reservation, the booked-space entry is dated at creation and labelled with
        // the month of its start. The renewal falls one month before the start, on the anchor day.
        if (current == null && next == null) {
            if (reservation != null) {
                events += GarageEvent(
                    reservation.garage,
                    R.string.your_booked_space,
                    DateUtils.getFullMonth(Date(reservation.periodStart)),
                    Date(reservation.created)
                )
                events += MonthlyRenewalEvent(
                    withDayOfMonth(
                        anchorDay,
                        getMonthBeforeReservation(reservation)
                    )
                )
                events += MonthlyPeriodStartEvent(Date(reservation.periodStart))
            }
        }

        // With no current period but a next one, no reservation entry is added, and both entries
        // use next.periodStart.
        if (current == null) {
            if (next != null) {
                events += GarageEvent(
                    next.garage!!,
                    R.string.your_booked_space,
                    DateUtils.getFullMonth(Date(next.periodStart!!)),
                    Date(next.periodStart)
                )
                events += MonthlyPeriodStartEvent(Date(next.periodStart!!))
            }
        }

        // Sorting is by date only, and MutableList.sort is stable, so events with equal dates keep
        // the order they were added in.
        events.sort()
        return events
    }
}
