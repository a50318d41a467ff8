/*
 * Shows favorite locations in a RecyclerView with one of three row layouts per item.
 * getItemViewType maps each item's Type, and whether it is an EmptyFavoriteLocation, to view type
 * 0, 1 or 2. onCreateViewHolder inflates the matching layout and holder. onBindViewHolder works
 * out the same case again and calls a bind helper that casts the holder to the class that case
 * needs. Row taps and remove taps go out through Callback, while removeLocation edits the held
 * list and redraws every row.
 */
package app.favorite.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.synotec.owner.R
import com.synotec.owner.model.favorite.EmptyFavoriteLocation
import com.synotec.owner.model.favorite.FavoriteLocation
import com.synotec.owner.model.favorite.Type

/**
 * data is the caller's own list reference, so removals made by removeLocation are also seen by
 * whoever passed it in.
 */
class FavoriteAdapter(
    private val data: MutableList<FavoriteLocation>,
    private val callback: Callback
) : RecyclerView.Adapter<FavoriteAdapter.BaseViewHolder>() {

    private fun bindGarage(holder: BaseViewHolder, location: FavoriteLocation) {

        // The cast holds because GARAGE always maps to view type 1, which creates a
        // GarageViewHolder; garage rows get no remove listener.
        val garageHolder = holder as GarageViewHolder
        garageHolder.aliasView.setText(R.string.garage)

        garageHolder.addressView.text = location.shortAddress
        garageHolder.locationView.text = location.location

        garageHolder.iconView.setImageResource(R.drawable.ic_garage_blue)
    }

    private fun bindEmptyHome(holder: BaseViewHolder) {

        holder as EmptyViewHolder
        val context = holder.labelView.context
        // add_special_favorite is used as a format string, and the localized slot name fills its
        // placeholder.
        val text = context.getString(R.string.add_special_favorite)
        val msg = String.format(text, context.getString(R.string.home))
        holder.labelView.text = (msg)
        holder.iconView.setImageResource(R.drawable.ic_home_disabled)
    }

    private fun bindHome(holder: BaseViewHolder, location: FavoriteLocation){


        // This helper is only called when the view type is not 2; for HOME that means 0, which
        // creates a CommonViewHolder.
        holder as CommonViewHolder

        holder.aliasView.setText(R.string.home)

        bindAddresses(holder, location)

        holder.iconView.setImageResource(R.drawable.ic_home_active)
        holder.removeButton.setOnClickListener { callback.onRemove(location) }
    }

    private fun bindEmptyOther(holder: BaseViewHolder){

        holder as EmptyViewHolder
        val context = holder.labelView.context
        val text = context.getString(R.string.add_special_favorite)
        val msg = String.format(text, context.getString(R.string.other))
        holder.labelView.text = (msg)
        holder.iconView.setImageResource(R.drawable.ic_other_disable)
    }

    private fun bindOther(holder: BaseViewHolder, location: FavoriteLocation){
        holder as CommonViewHolder

        // Both branches set visibility because holders are recycled, so a row hidden for a null
        // alias must be shown again when it is reused for an item that has an alias.
        if (location.alias != null) {
            holder.aliasView.text = location.alias
            holder.aliasView.visibility = View.VISIBLE
        } else
            holder.aliasView.visibility = View.GONE

        bindAddresses(holder, location)

        holder.iconView.setImageResource(R.drawable.ic_other_favorite_active)

        holder.removeButton.setOnClickListener {

            callback.onRemove(location)

        }
    }

    private fun bindEmptyWork(holder: BaseViewHolder){
        holder as EmptyViewHolder
        val context = holder.labelView.context
        val text = context.getString(R.string.add_special_favorite)
        val msg = String.format(text, context.getString(R.string.work))
        holder.labelView.text = (msg)
        holder.iconView.setImageResource(R.drawable.ic_work_disable)
    }

    private fun bindWork(holder: BaseViewHolder, location: FavoriteLocation){
        holder as CommonViewHolder
        holder.aliasView.setText(R.string.work)

        bindAddresses(holder, location)

        holder.iconView.setImageResource(R.drawable.ic_work_active)

        holder.removeButton.setOnClickListener { callback.onRemove(location) }

    }

    private inline fun ViewGroup.inflate(layoutId: Int): View {
        // The parent is passed so the layout params resolve, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        return LayoutInflater.from(this.context).inflate(layoutId, this, false)
    }

    class EmptyViewHolder(view: View) : BaseViewHolder(view) {
        val labelView = view.findViewById<TextView>(R.id.label)
        val addButton = view.findViewById<ImageView>(R.id.add)
        val iconView = view.findViewById<ImageView>(R.id.icon)
    }


    /**
     * view is kept so onBindViewHolder can set a row click listener on any holder kind.
     */
    open class BaseViewHolder(open val view: View) : RecyclerView.ViewHolder(view)

    class CommonViewHolder(viewItem: View) : BaseViewHolder(viewItem) {
        val locationView = viewItem.findViewById<TextView>(R.id.location)
        val addressView = viewItem.findViewById<TextView>(R.id.address)
        val aliasView = viewItem.findViewById<TextView>(R.id.alias)
        val removeButton = viewItem.findViewById<ImageView>(R.id.remove)
        val iconView = viewItem.findViewById<ImageView>(R.id.icon)
    }

    private fun bindAddresses(holder: CommonViewHolder, location: FavoriteLocation){

        holder.apply{
            addressView.text = location.shortAddress
            locationView.text = location.location
        }

    }

    /**
     * onSelect fires on a tap anywhere in any row, empty slots included. onRemove only fires from
     * the remove button on filled home, work and other rows.
     */
    interface Callback {
        fun onSelect(location: FavoriteLocation)

        fun onRemove(location:FavoriteLocation)

    }

    class GarageViewHolder(view: View) : BaseViewHolder(view) {
        val locationView = view.findViewById<TextView>(R.id.location)
        val addressView = view.findViewById<TextView>(R.id.address)
        val aliasView = view.findViewById<TextView>(R.id.alias)
        val iconView = view.findViewById<ImageView>(R.id.icon)
    }

    override fun getItemCount() = data.size

    // View types: 0 = filled common slot, 1 = garage, 2 = empty special slot
    override fun getItemViewType(position: Int): Int {
         // Any type other than these four throws. An EmptyFavoriteLocation of type GARAGE still
         // gets 1, not 2, because the empty check runs only in the first branch.
         return when(data[position].type){
             Type.WORK, Type.HOME, Type.OTHER ->{
                 if( data[position] is EmptyFavoriteLocation){
                     2
                 }else{
                     0
                 }
             }
             Type.GARAGE ->{
                 1
             }
             else ->{
                 throw IllegalStateException("Location type not valid")
             }

         }
    }

    /**
     * A location that is not in the list leaves it and the rows unchanged. remove drops only the
     * first equal element, and notifyDataSetChanged redraws all rows rather than animating the one
     * removal.
     */
    fun removeLocation(location:FavoriteLocation) {
        val index = data.indexOf(location)
        if(index != -1){
            data.remove(location)
            notifyDataSetChanged()
        }


    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        val location = data[position]

        // The listener is reset on every bind because recycled holders would otherwise report the
        // item they showed before.
        holder.view.setOnClickListener { callback.onSelect(location) }

        // The else branch in practice handles OTHER, since getItemViewType, called inside it,
        // throws for any unknown type.
        when (location.type) {

            Type.WORK -> {
                    if(getItemViewType(position) != 2) {
                        bindWork(holder, location)

                    } else {
                        bindEmptyWork(holder)
                    }
            }

           Type.HOME -> {
                if(getItemViewType(position) != 2)
                    bindHome(holder, location)
                else{
                    bindEmptyHome(holder)
                }
            }

            Type.GARAGE -> bindGarage(holder, location)
            else -> {
                if(getItemViewType(position) != 2)
                     bindOther(holder, location)
                else
                    bindEmptyOther(holder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // These cases must match the numbers returned by getItemViewType, or rows get a holder
        // their bind helper cannot cast to.
        return when (viewType) {
            0 -> CommonViewHolder(parent.inflate(R.layout.favorite_common))
            1 -> GarageViewHolder(parent.inflate(R.layout.favorite_garage))
            2 -> EmptyViewHolder(parent.inflate(R.layout.favorite_special_empty))
            else -> throw IllegalStateException("Wrong view type")
        }

    }

    override fun getItemId(position: Int): Long {
       // Ids follow position, so after a removal every row below the removed one takes a new id.
       return position.toLong()
    }
}
