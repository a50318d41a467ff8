/*
 * Shows subscription periods as expandable rows, each with its start and end dates and invoice
 * total; expanding a row lists its invoice items. setSubscriptions replaces the data and builds a
 * matching expandedStates list, and every bind reads both lists by the same position. Tapping a
 * row flips its flag and calls notifyDataSetChanged, which rebinds all rows. Invoice items are
 * inflated into childContainer only for rows that are expanded.
 */
package app.history

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.synotec.owner.R
import com.synotec.owner.core.utils.CurrencyUtils
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.model.subscription.Subscription
import java.util.ArrayList
import java.util.Date

class SubscriptionsHistoryAdapter : RecyclerView.Adapter<SubscriptionsHistoryAdapter.SubscriptionViewHolder>() {
    private var subscriptions: List<Subscription> = ArrayList()
    /**
     * Holds one flag per subscription, at the same index, where true means expanded.
     */
    private var expandedStates: ArrayList<Boolean> = ArrayList()
    /**
     * Builds the new state list first and then assigns both fields, so the two lists always have
     * equal length. For example, three subscriptions give [false, false, false], so every row
     * starts collapsed. An empty list gives zero rows.
     */
    fun setSubscriptions(subscriptions: List<Subscription>) {
        val expandedStates = ArrayList<Boolean>()
        if (!subscriptions.isNullOrEmpty()) {
            for (subscription in subscriptions) {
                expandedStates.add(false)
            }
        }
        this.subscriptions = subscriptions
        this.expandedStates = expandedStates
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    inner class SubscriptionViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val container: View
        val periodStart: TextView
        val periodEnd: TextView
        val price: TextView
        val statusAction: ImageView
        val statusActionDown: ImageView
        val childContainer: LinearLayout

        init {
            container = root.findViewById(R.id.container)
            periodStart = root.findViewById(R.id.txt_periodStart)
            periodEnd = root.findViewById(R.id.txt_periodEnd)
            price = root.findViewById(R.id.txt_Price)
            statusAction = root.findViewById(R.id.statusActionHistory)
            statusActionDown = root.findViewById((R.id.statusActionDownHistory))
            childContainer = root.findViewById(R.id.childContainer)
        }
    }

    /**
     * Holders are recycled, so rows from an earlier bind are removed before new ones are added;
     * otherwise items from another subscription would stack up. Nothing is added when the invoice
     * or its items are null. The context is cast to Activity to get its layout inflater, so this
     * throws if the view's context is not an Activity.
     */
    private fun bindInvoiceItems(holder: SubscriptionViewHolder, position: Int) {
        val invoiceItems = subscriptions[position].invoice?.items
        // Clears item rows left over from an earlier bind of this holder
        for (view in holder.childContainer.children.toList()) {
            (holder.childContainer.parent as ViewGroup).removeView(view)
            holder.childContainer.removeView(view)
        }
        val context = holder.childContainer.context
        invoiceItems?.forEach {
            val child: View = (context as Activity).layoutInflater.inflate(
                    R.layout.list_monthlyhistorytransactions_subitem, null)
            holder.childContainer.addView(child)
            (child.findViewById<View>(R.id.description) as TextView).text = it.description
            // Negative amounts are shown as credits with the sign removed: an amount of -5 is
            // formatted as 5 with history_credits_value. Zero and positive amounts use
            // currency_details.
            val amount = if (it.amount.toDouble() < 0) {
                context.getString(R.string.history_credits_value,
                        CurrencyUtils.formatWithoutExtraZeros(it.amount.toDouble() * -1))
            } else {
                context.getString(R.string.currency_details,
                        CurrencyUtils.formatWithoutExtraZeros(it.amount))
            }
            (child.findViewById<View>(R.id.total) as TextView).text = amount
        }
    }

    private fun bindSubscription(holder: SubscriptionViewHolder, position: Int) {
        val subscription = subscriptions[position]
        // periodStart, periodEnd and invoice must be non-null, since `!!` throws
        // NullPointerException otherwise. Both date strings end in " - ".
        val periodStart: String = DateUtils.getFormattedDate(Date(subscription.periodStart!!)) + " - "
        val periodEnd: String = DateUtils.getFormattedDate(Date(subscription.periodEnd!!)) + " - "
        val invoice = subscription.invoice
        val price = CurrencyUtils.formatWithoutExtraZeros(invoice!!.total)

        holder.periodStart.text = periodStart
        holder.periodEnd.text = periodEnd
        holder.price.text = price

        // Both branches set all three views, because a recycled holder may still carry the other
        // state. The flag decides which arrow icon shows and whether the item rows are visible.
        if (expandedStates[position]) {
            holder.statusActionDown.visibility = View.VISIBLE
            holder.statusAction.visibility = View.GONE
            holder.childContainer.visibility = View.VISIBLE
        } else {
            holder.statusAction.visibility = View.VISIBLE
            holder.statusActionDown.visibility = View.GONE
            holder.childContainer.visibility = View.GONE
        }

        // Toggles the expanded state of the tapped row
        holder.container.setOnClickListener {
            var expandedState = expandedStates[position]
            expandedState = !expandedState
            expandedStates[position] = expandedState
            // notifyDataSetChanged rebinds every row. This runs bindInvoiceItems for a newly
            // expanded row and gives each listener the position current at rebind.
            notifyDataSetChanged()
        }
    }

    /**
     * Invoice rows are rebuilt only for expanded rows. A collapsed holder may keep stale rows, but
     * its childContainer is GONE.
     */
    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        bindSubscription(holder, position)
        if (expandedStates[position]) {
            bindInvoiceItems(holder, position)
        }
    }

    /**
     * Inflates with the parent so its layout params apply, with attachToRoot false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(
                R.layout.list_historysubscriptions_group, parent, false)
        return SubscriptionViewHolder(root)
    }
}
