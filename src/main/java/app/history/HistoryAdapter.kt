/*
 * Lists past service requests in a RecyclerView as collapsible rows, each with a header showing
 * date and total and a details section shown only when expanded. updateJobs supplies the requests
 * and rebuilds a parallel list of expanded flags, keyed by position. onBindViewHolder always binds
 * the header and binds the details only for expanded rows. Tapping a header flips that row's flag
 * and refreshes the whole list. The details section links to a billing details fragment inside
 * BillingActivity, a claim check and the rating screen.
 */
package app.history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.synotec.owner.R
import com.synotec.owner.core.domain.extraServices.ExtraService
import com.synotec.owner.core.domain.meta.Invoice
import com.synotec.owner.core.domain.requests.SynoTecRequest
import com.synotec.owner.core.domain.requests.RequestType
import com.synotec.owner.core.utils.AndroidScreenUtils
import com.synotec.owner.core.utils.CurrencyUtils
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.core.utils.extraServices.ExtraServicesUtils
import com.synotec.owner.ui.history.BillingActivity
import com.synotec.owner.ui.rate.RateServiceActivity

import billing.BillingActions

import java.util.ArrayList
import java.util.Date

/**
 * Row views are recycled across requests, so most bind steps set visibility, text and listeners
 * explicitly rather than relying on the inflated defaults.
 */
class HistoryAdapter :
    RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {
    /**
     * Parallel to expandedStates: index i of both lists describes adapter position i. Only
     * updateJobs replaces the two lists, and it keeps their sizes equal.
     */
    private var requests: List<SynoTecRequest> =
        ArrayList()
    private var expandedStates =
        ArrayList<Boolean>()

    /**
     * Looks up each view once per inflated row. Most references are nullable, but the binding code
     * dereferences them with !!, so the row layout must contain all of these ids or binding
     * throws.
     */
    inner class HistoryViewHolder(root: View) :
        RecyclerView.ViewHolder(root) {
        val container: View = root.findViewById(
            R.id.container
        )
        val headerTitle: TextView? = root.findViewById(R.id.lblListHeader)
        val headerPrice: TextView? = root.findViewById(R.id.lblListHeaderPrice)
        val statusIcon: ImageView? = root.findViewById(R.id.statusActionHistory)
        val statusDownIcon: ImageView? = root.findViewById(
            R.id.statusActionDownHistory
        )
        val item: View = root.findViewById(R.id.item)
        val totalCharge: TextView? = root.findViewById(R.id.txtTotalCharge)
        val time: TextView? = root.findViewById(R.id.txtTime)
        val duration: TextView? = root.findViewById(R.id.txtDuration)
        val claimCheck: TextView? = root.findViewById(R.id.txtClaimCheck)
        val totalChargeTitle: TextView? = root.findViewById(R.id.txtTotalChargeTitle)
        val extraServicesTitle: TextView? = root.findViewById(R.id.txtExtraServicesTitle)
        val extraServicesContainer: ViewGroup? = root.findViewById(
            R.id.extraServicesContainer
        )
        val seeDetails: TextView? = root.findViewById(R.id.txtSeeDetails)
        val serviceIcon: ImageView? = root.findViewById(R.id.iconService)
        val ratingText: TextView? = root.findViewById(R.id.txtRating)
        val ratingBar: RatingBar? = root.findViewById(R.id.ratingBar)
        val ratingTitle: TextView? = root.findViewById(R.id.txtRatingTitle)
    }

    override fun getItemCount(): Int {
        return requests.size
    }

    /**
     * The header is bound for every row, but the details only for expanded rows, whose item
     * section bindHeader has just made visible. Collapsed rows skip the details work because their
     * item section is GONE.
     */
    override fun onBindViewHolder(viewHolder: HistoryViewHolder, position: Int) {
        bindHeader(viewHolder, position)
        val expanded = expandedStates[position]
        if (expanded) {
            bindDetails(viewHolder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): HistoryViewHolder {
        // There is only one view type, so viewType is ignored. attachToRoot is false because
        // RecyclerView adds the row itself.
        val inflater = LayoutInflater.from(parent.context)
        val rowView = inflater.inflate(
            R.layout.list_historytransactions_group, parent, false
        )
        return HistoryViewHolder(rowView)
    }

    private fun bindHeader(holder: HistoryViewHolder, position: Int) {
        val drop = requests[position]
        // created is passed to Date(long), so it is read as milliseconds since the epoch.
        val date = " " + DateUtils.getFormattedDate(
            Date(drop.created.toLong())
        )
        val context = holder.headerTitle!!.context
        holder.headerTitle.text = date
        // The header shows " - $" plus the formatted total, and a missing invoice shows as 0.
        val price = " - $" +
                CurrencyUtils.formatWithoutExtraZeros(
                    if (drop.invoice == null) "0" else drop.invoice.total
                )
        // Expanded rows show the down arrow and reveal the item section. For isWill requests, the
        // price slot shows the group label with the request's readable subtype instead of the
        // price. Collapsed rows always show the price.
        val expanded = expandedStates[position]
        if (expanded) {
            holder.statusDownIcon!!.visibility = View.VISIBLE
            holder.statusIcon!!.visibility = View.GONE
            if (drop.isWill) {
                holder.headerPrice!!.text = context.getString(
                    R.string.group_label, context.getString(drop.readableSubtype)
                )
            } else {
                holder.headerPrice!!.text = price
            }
            holder.item.visibility = View.VISIBLE
        } else {
            holder.headerPrice!!.text = price
            holder.headerPrice.visibility = View.VISIBLE
            holder.statusIcon!!.visibility = View.VISIBLE
            holder.statusDownIcon!!.visibility = View.GONE
            holder.item.visibility = View.GONE
        }
        // The listener reads the flag at tap time and flips it. notifyDataSetChanged then rebinds
        // all rows, so this row goes through bindHeader again and, if it is now expanded, through
        // bindDetails.
        holder.container.setOnClickListener {
            val expanded = expandedStates[position]
            expandedStates[position] = !expanded
            notifyDataSetChanged()
        }
    }

    private fun bindDetails(holder: HistoryViewHolder, position: Int) {
        val request = requests[position]
        // A missing invoice is replaced on the request itself with one that has a zero total and
        // no items. Later binds, and the details screen opened from this row, then see an invoice
        // instead of null.
        if (request.invoice == null) {
            val invoice = Invoice()
            invoice.total = "0"
            invoice.setItems(ArrayList())
            request.invoice = invoice
        }
        val amount = CurrencyUtils.formatWithoutExtraZeros(
            request.invoice.total
        )
        // The amount from formatWithoutExtraZeros fills the placeholder of the currency_details
        // string resource.
        holder.totalCharge!!.text = String.format(
            holder.totalCharge.context.resources.getString(
                R.string.currency_details
            ), amount
        )
        holder.seeDetails!!.visibility = View.VISIBLE
        holder.seeDetails.setOnClickListener { openDetails(holder.seeDetails.context, request) }
        holder.seeDetails.maxLines = 1
        holder.totalCharge.visibility = View.VISIBLE
        holder.totalCharge.maxLines = 1
        holder.totalChargeTitle!!.visibility = View.VISIBLE
        holder.totalChargeTitle.maxLines = 1
        // When duration is non-empty, the time text shows the start and the last update on two
        // lines, split by the platform line separator. An empty duration shows the start alone.
        val duration = request.duration
        val startDate = DateUtils.getMonthResumeDayAndHour(
            request.calculatedServiceStart
        )
        val endDate = DateUtils.getMonthResumeDayAndHour(
            request.lastUpdate
        )
        if (!duration.isEmpty()) {
            holder.time!!.text = startDate + System.getProperty("line.separator") + endDate
        } else {
            holder.time!!.text = startDate
        }
        holder.duration!!.text = duration
        bindRating(request, holder.ratingText!!, holder.ratingBar!!, holder.ratingTitle!!)
        // Each row opens its own claim check, whichever row was bound last.
        holder.claimCheck!!.setOnClickListener {
            BillingActions.openClaimCheck(
                holder.claimCheck.context, request.garageDetails?.claimCheckPath
            )
        }
        // Transfer and short-term requests show the claim check only when garageDetails is
        // non-null and has a non-null claimCheckPath. Long-term and round-trip requests hide it.
        // Requests of any other type keep the icon and claim-check visibility left over from the
        // row's previous bind.
        if (request.type == RequestType.TRANSFER) {
            holder.serviceIcon!!.setImageResource(R.drawable.pin_will)
            if (request.garageDetails != null &&
                (request.garageDetails == null || request.garageDetails.claimCheckPath != null)
            ) {
                holder.claimCheck.visibility = View.VISIBLE
            } else {
                holder.claimCheck.visibility = View.GONE
            }
        } else if (request.type == RequestType.SHORT_TERM) {
            holder.serviceIcon!!.setImageResource(R.drawable.pin_will)
            if (request.garageDetails != null &&
                (request.garageDetails == null || request.garageDetails.claimCheckPath != null)
            ) {
                holder.claimCheck.visibility = View.VISIBLE
            } else {
                holder.claimCheck.visibility = View.GONE
            }
        } else if (request.type == RequestType.LONG_TERM) {
            holder.serviceIcon!!.setImageResource(R.drawable.pin_will)
            holder.claimCheck.visibility = View.GONE
        } else if (request.type == RequestType.ROUND_TRIP ||
            request.type == RequestType.EXTENDED_ROUND_TRIP
        ) {
            holder.serviceIcon!!.setImageResource(R.drawable.pin_will)
            holder.claimCheck.visibility = View.GONE
            // Pick-up legs hide the charge views with INVISIBLE and maxLines 0; every row starts
            // with them shown, because rows are recycled.
            if (request.subtype.isPickUp) {
                holder.totalChargeTitle!!.visibility = View.INVISIBLE
                holder.totalChargeTitle.maxLines = 0
                holder.totalCharge.visibility = View.INVISIBLE
                holder.totalCharge.maxLines = 0
                holder.seeDetails.visibility = View.INVISIBLE
                holder.seeDetails.maxLines = 0
            }
        }

        //Add Extra Services
        val hasExtraServices = addExtraServices(
            holder.extraServicesTitle!!.context,
            request.extraServices, holder.extraServicesContainer!!
        )
        // The extras section is shown only when at least one completed service was added. A null
        // or empty list leaves the container's old children in place, but hidden.
        if (hasExtraServices) {
            holder.extraServicesTitle.visibility = View.VISIBLE
            holder.extraServicesContainer.visibility = View.VISIBLE
        } else {
            holder.extraServicesTitle.visibility = View.GONE
            holder.extraServicesContainer.visibility = View.GONE
        }
    }

    /**
     * The context must be a BillingActivity, or the cast throws ClassCastException. The details
     * fragment replaces the content_billing container and is added to the back stack, so Back
     * returns to the history list.
     */
    private fun openDetails(context: Context, request: SynoTecRequest) {
        val fragment = BillingHistoryDetailsFragment()
        val data = Bundle()
        // putSerializable needs SynoTecRequest to be Serializable. The whole request is passed,
        // including any invoice filled in by bindDetails.
        data.putSerializable(
            "HistoryDetailsFragment", request
        )
        fragment.arguments = data
        val fragmentManager = (context as BillingActivity).supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(
            R.id.content_billing, fragment
        )
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams. The 35 dp start margin is
     * converted to pixels and truncated by toInt.
     */
    private fun setStartMargin(view: TextView) {
        val parameters = view.layoutParams as RelativeLayout.LayoutParams
        parameters.marginStart = AndroidScreenUtils.dpToPixel(view.context, 35).toInt()
        view.layoutParams = parameters
    }

    /**
     * Clears and refills the container only for a non-empty list, adding one image of 30 dp width
     * and 7 dp margin per completed service. Example: three services with two completed give two
     * images and true; three services with none completed give an empty container and false.
     */
    private fun addExtraServices(
        context: Context?, extraServices: List<ExtraService>?,
        extraServicesContainer: ViewGroup
    ): Boolean {
        var addedService = false
        if (extraServices != null && !extraServices.isEmpty()) {
            extraServicesContainer.removeAllViews()
            val widthPx = AndroidScreenUtils.dpToPixel(context, 30).toInt()
            val marginPx = AndroidScreenUtils.dpToPixel(context, 7).toInt()
            for (service in extraServices) {
                if (service.isCompleted) {
                    ExtraServicesUtils.setImage(
                        context, widthPx, marginPx,
                        service, extraServicesContainer
                    )
                    addedService = true
                }
            }
        }
        return addedService
    }

    /**
     * The title is set only for isSteve requests, to pick-up or drop-off; other requests keep the
     * title text from the layout or a previous bind. The states are checked in the order
     * cancelled, unrated, rated, so a cancelled request never shows a rating.
     */
    private fun bindRating(
        request: SynoTecRequest, rateMessage: TextView, ratingBar: RatingBar,
        rateTitle: TextView
    ) {
        if (request.isSteve) {
            if (request.isPickUp) {
                rateTitle.setText(R.string.rating_pick_up)
            } else {
                rateTitle.setText(R.string.rating_drop_off)
            }
        }
        if (request.isCancelledCompleted || request.isCancelledByAdmin) {
            setStartMargin(rateMessage)
            rateMessage.visibility = View.VISIBLE
            rateMessage.setText(R.string.extra_service_cancelled_status)
            rateMessage.setTextColor(
                ContextCompat.getColor(
                    rateMessage.context, R.color.grey_middle
                )
            )
            // Clears any rate-now listener that a recycled view may still hold from an unrated
            // request.
            rateMessage.setOnClickListener(null)
            ratingBar.visibility = View.GONE
        } else if (request.rate == null || request.rate.rate == 0) {
            setStartMargin(rateMessage)
            rateMessage.visibility = View.VISIBLE
            rateMessage.setText(R.string.rate_now)
            rateMessage.setTextColor(
                ContextCompat.getColor(
                    rateMessage.context, R.color.Blue_SynoTec
                )
            )
            rateMessage.setOnClickListener { openRateScreen(rateMessage.context, request) }
            ratingBar.visibility = View.GONE
        } else {
            setStartMargin(rateMessage)
            rateMessage.visibility = View.GONE
            ratingBar.visibility = View.VISIBLE
            // The integer rate is shown directly as stars; a rate of 4 sets the bar to 4.0.
            ratingBar.rating = request.rate.rate.toFloat()
        }
    }

    /**
     * Builds the rating intent from the request and starts it with the text view's context.
     */
    private fun openRateScreen(context: Context, request: SynoTecRequest) {
        val intent = RateServiceActivity.createIntent(
            context, request
        )
        context.startActivity(intent)
    }

    /**
     * Example: with old flags [true, false] and three new jobs, the new flags are [true, false,
     * false]. Flags follow positions, not request identity.
     */
    fun updateJobs(jobs: List<SynoTecRequest>) {
        // Rows that already existed keep their expanded state, new rows start collapsed
        val expandedStates = ArrayList<Boolean>()
        var index = 0
        if (!jobs.isEmpty()) {
            for (request in jobs) {
                // True while index is still a valid position in the old flag list.
                if (this.expandedStates.size - 1 >= index) {
                    expandedStates.add(this.expandedStates[index])
                } else {
                    expandedStates.add(false)
                }
                index++
            }
        }
        this.requests = jobs
        this.expandedStates = expandedStates
        // Every row is rebound, because both the list and its flags may have changed in size and
        // content.
        notifyDataSetChanged()
    }
}
