/*
 * Shows a list of garages as cards with name, price, amenities, availability and an action button
 * whose text and style depend on the user's subscription state. setSubscriptions supplies both the
 * garage list and the SubscriptionStatus and redraws every row. onBindViewHolder compares each
 * garage with the status's reservation, current and next entries to choose the button and label.
 * Tapping the button passes that garage to the selection callback. Card width and edge margins are
 * derived from screen size in pixels.
 */
package app.garage

import android.content.Context
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.synotec.owner.R
import com.synotec.owner.core.utils.AndroidScreenUtils
import com.synotec.owner.core.utils.CurrencyUtils
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.subscription.SubscriptionStatus
import java.util.Date

class GarageAdapter(context: Context, width: Int, private val selectionCallback: GarageListFragment.OnGarageSelectedListener) : RecyclerView.Adapter<GarageAdapter.GarageViewHolder>() {

    /**
     * Middle cards get this spacing on both sides, so two neighbouring middle cards sit two
     * spacings apart.
     */
    private val itemSpacing = AndroidScreenUtils.dpToPixel(context, 5).toInt()
    private val typeface = Typeface.createFromAsset(context.assets, "fonts/neris_semibold.otf")
    private val edgeMargin: Int
    private var garages: List<Garage> = ArrayList()
    /**
     * Only read while binding. Rows bind only once setSubscriptions has filled the list, because
     * the list starts empty.
     */
    private lateinit var status: SubscriptionStatus

    init {
        val itemWidth = AndroidScreenUtils.dpToPixel(context, 50).toInt()
        // This reduces to itemWidth / 2, so width does not affect it. For example, an itemWidth of
        // 150 px gives an edge margin of 75 px.
        edgeMargin = width - (width - itemWidth) - itemWidth / 2
    }

    /**
     * -1 means no selection and returns null. Any other index outside the list throws.
     */
    fun getGarage(index: Int): Garage? = if (index == -1) null else garages[index]

    /**
     * The id is matched against each garage in list order, and the first match wins.
     */
    fun indexOfGarage(id: Long?): Int {
        for (index in garages.indices) {
            if (id != null && id == garages[index].id) {
                return index
            }
        }
        // A null id, an unknown id or an empty list all fall back to index 0. With an empty list,
        // passing that 0 to getGarage throws.
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GarageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.garage_item, parent, false)
        val display = DisplayMetrics()
        parent.display.getMetrics(display)
        // Replaces the layout's width with the full display width minus 50 dp, so a card is
        // slightly narrower than the screen.
        view.layoutParams.width = (display.widthPixels - AndroidScreenUtils.dpToPixel(view.context, 50)).toInt()
        return GarageViewHolder(view)
    }

    private fun bindAvailability(garage: Garage, holder: GarageViewHolder) {
        if (garage.availabilityMessage != null) {
            holder.availabilityContainer.visibility = View.VISIBLE
            holder.availabilityText.text = garage.availabilityMessage
            holder.otherSeparator.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE, so the container and separator still take up their space
            // in the layout.
            holder.availabilityContainer.visibility = View.INVISIBLE
            holder.otherSeparator.visibility = View.INVISIBLE
        }
    }

    override fun onBindViewHolder(holder: GarageViewHolder, position: Int) {
        val garage = garages[position]
        val context = holder.availabilityContainer.context
        val priceText = holder.itemView.context.getString(R.string.currency_details, CurrencyUtils.formatWithoutExtraZeros(garage.price))
        holder.applyMargins(position)
        holder.nameText.text = garage.name
        holder.priceText.text = priceText
        holder.button.typeface = typeface
        holder.button.setOnClickListener { view -> onGarageClicked(garage, view) }
        var buttonText: String? = null
        var labelText: String? = null
        // The button reflects whether this garage is booked, subscribed, upcoming or can be swapped to
        if (status.reservation != null && status.reservation!!.garage == garage) {
            buttonText = holder.button.context.getString(R.string.booked)
            labelText = holder.button.context.getString(R.string.month_garage, DateUtils.getFullMonth(Date(status.reservation!!.periodStart)))
            holder.button.setBackgroundResource(R.drawable.button_background_orange)
            holder.button.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        } else if (status.reservation == null && status.current != null && (status.current!!.garage != garage && !status.current!!.cancelled) && !(status.next != null && status.next!!.garage == garage)) {
            buttonText = holder.button.context.getString(R.string.swap)
            labelText = holder.button.context.getString(R.string.select_garage)
            holder.button.setBackgroundResource(R.drawable.button_background_white)
            holder.button.setTextColor(ContextCompat.getColorStateList(context, R.color.button_white_text_selector))
        } else if (status.current != null && status.current!!.garage == garage) {
            buttonText = holder.button.context.getString(R.string.view_details)
            // periodStart is force-unwrapped, so a current subscription without a start throws
            // here.
            labelText = holder.button.context.getString(R.string.month_garage, DateUtils.getFullMonth(Date(status.current!!.periodStart!!)))
            holder.button.setBackgroundResource(R.drawable.button_background_blue)
            holder.button.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        } else if (status.next != null && status.next!!.garage == garage) {
            buttonText = holder.button.context.getString(R.string.view_details)
            labelText = holder.button.context.getString(R.string.month_garage, DateUtils.getFullMonth(Date(status.next!!.periodStart!!)))
            holder.button.setBackgroundResource(R.drawable.button_background_blue)
            holder.button.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        } else {
            labelText = holder.button.context.getString(R.string.select_garage)
            buttonText = holder.button.context.getString(R.string.select_garage)
            holder.button.setBackgroundResource(R.drawable.button_background_blue)
            holder.button.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        }
        holder.button.text = buttonText
        holder.labelText.text = labelText
        // A new AmenityAdapter is created on every bind, so a recycled card never shows a previous
        // garage's amenities.
        val adapter = AmenityAdapter(holder.button.context, garage.amenities)
        holder.amenitiesView.adapter = adapter
        bindAvailability(garage, holder)
    }

    override fun getItemCount(): Int = garages.size

    /**
     * Must run before the list can show rows. notifyDataSetChanged rebinds every visible row,
     * which recomputes buttons and margins.
     */
    fun setSubscriptions(garages: List<Garage>, status: SubscriptionStatus) {
        this.garages = garages
        this.status = status
        notifyDataSetChanged()
    }

    /**
     * Only forwards the garage to the callback. The clicked view plays no part.
     */
    private fun onGarageClicked(garage: Garage, view: View) {
        selectionCallback.onGarageSelected(garage)
    }

    inner class GarageViewHolder(private val root: View) : RecyclerView.ViewHolder(root) {
        val nameText: TextView = root.findViewById(R.id.name)
        val labelText: TextView = root.findViewById(R.id.label)
        val priceText: TextView = root.findViewById(R.id.price)
        val button: Button = root.findViewById(R.id.button)
        val amenitiesView: GridView = root.findViewById(R.id.amenities)
        val availabilityText: TextView = root.findViewById(R.id.availabilityText)
        val availabilityContainer: View = root.findViewById(R.id.availabilityContainer)
        private val image: ImageView = root.findViewById(R.id.image)
        val otherSeparator: View = root.findViewById(R.id.otherSeparator)

        /**
         * itemCount is read from the enclosing adapter. With three items, position 0 gets
         * edgeMargin at the start, position 2 gets it at the end, and position 1 gets itemSpacing
         * on both sides. With one item, only the start branch applies.
         */
        fun applyMargins(position: Int) {
            val layoutParams = root.layoutParams as RecyclerView.LayoutParams
            if (position == 0) {
                layoutParams.marginStart = edgeMargin
            } else if (position == itemCount - 1) {
                layoutParams.marginEnd = edgeMargin
            } else {
                layoutParams.marginStart = itemSpacing
                layoutParams.marginEnd = itemSpacing
            }
        }
    }
}
