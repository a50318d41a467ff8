/*
 * Renders a subscription's history as a vertical timeline in a RecyclerView. getItemViewType maps
 * each event's exact runtime class to an integer, onCreateViewHolder turns that integer into one
 * of three holder classes with its own layout, and onBindViewHolder hands the event and the total
 * item count to that holder's bind. Every holder uses its adapter position to style the first row
 * (blue date, upper connector shown) and the last row (trailing line hidden). Garage and
 * payment-failure rows report card taps through Callback, and status and cxNumber stay fixed for
 * the adapter's lifetime. The list is empty until setItems is called.
 */
package app.subscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.timeline.GarageEvent
import app.timeline.MonthlyPeriodStartEvent
import app.timeline.MonthlyRenewalEvent
import app.timeline.MoveCarEvent
import app.timeline.NewGarageRequestedEvent
import app.timeline.PaymentFailedEvent
import app.timeline.ResourceTimelineEvent
import app.timeline.SubscriptionCancelledEvent
import app.timeline.TakePossessionEvent
import app.timeline.TimelineEvent
import com.synotec.owner.R
import com.synotec.owner.core.components.DividerView
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.subscription.SubscriptionStatus

/**
 * status decides whether a garage row is labelled as the current or a new garage, and cxNumber is
 * formatted into the payment-failure message.
 */
class TimelineAdapter(
    private val callback: Callback,
    private val status: SubscriptionStatus,
    private val cxNumber: String
) : RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 and nothing is bound before setItems replaces this
     * reference.
     */
    private var items = listOf<TimelineEvent>()

    /**
     * attachToRoot is false because RecyclerView attaches item views itself; the parent is passed
     * only so the layout's params are resolved.
     */
    private fun ViewGroup.inflate(layout: Int): View =
        LayoutInflater.from(context).inflate(layout, this, false)

    override fun onBindViewHolder(viewHolder: TimelineViewHolder, position: Int) {
        // The count is passed so each holder can tell whether it is the last row and hide its
        // trailing line.
        viewHolder.bind(items[position], itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
        // Codes 1 to 6 share the generic layout and base holder, whose bind requires a
        // ResourceTimelineEvent; any code not listed throws.
        return when (viewType) {
            0 -> GarageDetailsViewHolder(parent.inflate(R.layout.timeline_garage_details))
            // 1, 2, 3, 4, 5, 6
            1,2,3,4,5,6 -> TimelineViewHolder(parent.inflate(R.layout.timeline_object))
            7 -> GarageNotPaidViewHolder(parent.inflate(R.layout.timeline_garage_not_paid))
            else -> throw IllegalStateException("Invalid view type")
        }
    }

    /**
     * The whole list is rebound because first-row and last-row styling depends on position, so one
     * insertion can change how neighbouring rows look.
     */
    fun setItems(objects: List<TimelineEvent>) {
        items = objects
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Matching is on the exact class, so a subclass of any listed event is not matched and falls
     * to the throwing branch.
     */
    override fun getItemViewType(position: Int) = when (items[position].javaClass) {
        GarageEvent::class.java -> 0
        MonthlyRenewalEvent::class.java -> 1
        MonthlyPeriodStartEvent::class.java -> 2
        SubscriptionCancelledEvent::class.java -> 3
        TakePossessionEvent::class.java -> 4
        NewGarageRequestedEvent::class.java -> 5
        MoveCarEvent::class.java -> 6
        PaymentFailedEvent::class.java -> 7
        else -> throw IllegalStateException("Invalid timeline object")
    }

    /**
     * Looks up the shared timeline views by id at construction, so every layout used by a subclass
     * must also contain these ids.
     */
    open class TimelineViewHolder(container: View) : RecyclerView.ViewHolder(container) {

        protected val dayView: TextView = itemView.findViewById(R.id.day)
        protected val monthView: TextView = itemView.findViewById(R.id.month)
        protected val nameView: TextView = itemView.findViewById(R.id.name)
        protected val line: DividerView = itemView.findViewById(R.id.line)
        protected val upperStraightLine: View = itemView.findViewById(R.id.upperStraightLine)
        protected val circle: View = itemView.findViewById(R.id.circle)

        open fun bind(element: TimelineEvent, itemCount: Int) {
            // Reached only for view types 1 to 6; an event of another class here fails the cast
            // with ClassCastException.
            val item = (element as ResourceTimelineEvent)
            val context = monthView.context
            monthView.text = DateUtils.getMonth(element.getDate())
            dayView.text = DateUtils.getDay(element.getDate())
            nameView.text = nameView.context.getString(item.resId)

            // With 4 items, position 3 hides the line; with a single item, position 0 is both
            // first and last and gets both stylings.
            if (bindingAdapterPosition == itemCount - 1) {
                line.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
            }

            // Both branches set every property because holders are recycled, and a row that was
            // once first would otherwise keep the blue styling.
            if (bindingAdapterPosition == 0) {
                monthView.setTextColor(ContextCompat.getColor(context, R.color.Blue_SynoTec))
                dayView.setTextColor(ContextCompat.getColor(context, R.color.Blue_SynoTec))
                circle.setBackgroundResource(R.drawable.timeline_circle_blue)
                upperStraightLine.visibility = View.VISIBLE
            } else {
                monthView.setTextColor(ContextCompat.getColor(context, R.color.Gray))
                dayView.setTextColor(ContextCompat.getColor(context, R.color.Gray))
                circle.setBackgroundResource(R.drawable.timeline_circle)
                upperStraightLine.visibility = View.GONE
            }
        }
    }

    /**
     * Declared inner so it can reach the adapter's callback and status.
     */
    inner class GarageDetailsViewHolder(container: View) : TimelineViewHolder(container) {

        private val card: CardView = itemView.findViewById(R.id.card)
        private val garageLabel: TextView = itemView.findViewById(R.id.garageLabel)
        private val nameContainer: View = itemView.findViewById(R.id.nameContainer)
        private val address: TextView = itemView.findViewById(R.id.address)
        private val upperLine: DividerView = itemView.findViewById(R.id.upperLine)

        /**
         * Forwards only the event's garage to the host; the tapped view is not passed on.
         */
        private fun onCardClick(details: GarageEvent, view: View) {
            callback.onGarageSelected(details.getGarage())
        }

        override fun bind(element: TimelineEvent, itemCount: Int) {
            val details = (element as GarageEvent)
            val context = nameContainer.context
            monthView.text = DateUtils.getMonth(element.getDate())
            dayView.text = DateUtils.getDay(element.getDate())

            // When the event carries text, it is supplied as the format argument of the event's
            // string resource; otherwise the resource is used as is.
            if (details.getText() != null) {
                nameView.text = context.getString(details.getResId(), details.getText())
            } else {
                nameView.text = context.getString(details.getResId())
            }
            address.text = details.getGarage().name

            // The listener is set again on every bind so a recycled holder reports the event it
            // now shows, not an earlier one.
            card.setOnClickListener { view -> onCardClick(details, view) }

            if (bindingAdapterPosition == itemCount - 1) {
                line.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
            }

            // Compares the subscription's current garage with the event's garage using equals; a
            // match gets the blue "current" styling, and anything else, including no current
            // subscription, gets the green "new" styling.
            if (status.current != null && status.current?.garage == details.getGarage()) {
                nameContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.Blue_SynoTec))
                garageLabel.text = context.getString(R.string.current_garage)
            } else {
                nameContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.green_mainly))
                garageLabel.text = context.getString(R.string.new_garage)
            }

            // On the first row the upper straight connector replaces the card's own upper line;
            // later rows show upperLine instead.
            if (bindingAdapterPosition == 0) {
                monthView.setTextColor(ContextCompat.getColor(context, R.color.Blue_SynoTec))
                dayView.setTextColor(ContextCompat.getColor(context, R.color.Blue_SynoTec))
                circle.setBackgroundResource(R.drawable.timeline_circle_blue)
                upperStraightLine.visibility = View.VISIBLE
                upperLine.visibility = View.GONE
            } else {
                monthView.setTextColor(ContextCompat.getColor(context, R.color.Gray))
                dayView.setTextColor(ContextCompat.getColor(context, R.color.Gray))
                circle.setBackgroundResource(R.drawable.timeline_circle)
                upperStraightLine.visibility = View.GONE
                upperLine.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows a payment failure against its garage in a card layout, and a tap reports that garage
     * through the same callback as garage rows.
     */
    inner class GarageNotPaidViewHolder(container: View) : TimelineViewHolder(container) {

        private val card: CardView = itemView.findViewById(R.id.card)
        private val garageLabel: TextView = itemView.findViewById(R.id.garageLabel)
        private val nameContainer: View = itemView.findViewById(R.id.nameContainer)
        private val address: TextView = itemView.findViewById(R.id.address)
        private val upperLine: DividerView = itemView.findViewById(R.id.upperLine)

        private fun onCardClick(details: PaymentFailedEvent, view: View) {
            callback.onGarageSelected(details.garage)
        }

        override fun bind(element: TimelineEvent, itemCount: Int) {
            val details = (element as PaymentFailedEvent)
            val context = nameContainer.context
            monthView.text = DateUtils.getMonth(element.getDate())
            dayView.text = DateUtils.getDay(element.getDate())
            address.text = details.garage.name
            // The customer number from the constructor is the format argument of the warning text,
            // so every failure row shows the same number.
            nameView.text = context.getString(R.string.warning_subscription_payment_error, cxNumber)
            card.setOnClickListener { view -> onCardClick(details, view) }

            // Same last-row rule as the other holders, so the timeline line ends at the final
            // event.
            if (bindingAdapterPosition == itemCount - 1) {
                line.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
            }

            if (bindingAdapterPosition == 0) {
                monthView.setTextColor(ContextCompat.getColor(context, R.color.Blue_SynoTec))
                dayView.setTextColor(ContextCompat.getColor(context, R.color.Blue_SynoTec))
                upperStraightLine.visibility = View.VISIBLE
                upperLine.visibility = View.GONE
            } else {
                monthView.setTextColor(ContextCompat.getColor(context, R.color.Gray))
                dayView.setTextColor(ContextCompat.getColor(context, R.color.Gray))
                upperStraightLine.visibility = View.GONE
                upperLine.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Implemented by the host screen to react when a garage or payment-failure card is tapped.
     */
    interface Callback {
        fun onGarageSelected(garage: Garage)
    }
}
