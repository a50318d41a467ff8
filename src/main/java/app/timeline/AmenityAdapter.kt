/*
 * Feeds a fixed list of Amenity items to a RecyclerView. Each row inflates the full_amenity
 * layout, and its view holder looks up the name and image views once. Binding loads the item's
 * icon through Glide into the image and sets the name text. The item count is the list size, and
 * nothing here notifies the view when the list changes.
 */
package app.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.synotec.owner.R
import com.synotec.owner.model.Amenity

class AmenityAdapter(
    private val context: Context,
    private val amenities: List<Amenity>
) : RecyclerView.Adapter<AmenityAdapter.AmenityViewHolder>() {

    override fun onBindViewHolder(holder: AmenityViewHolder, i: Int) {
        val amenity = amenities[i]
        Glide.with(context).load(amenity.icon).into(holder.iconView)
        holder.nameView.text = amenity.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): AmenityViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.full_amenity, parent, false)
        return AmenityViewHolder(view)
    }

    override fun getItemCount(): Int {
        return amenities.size
    }

    inner class AmenityViewHolder(container: View) : RecyclerView.ViewHolder(container) {
        val nameView = container.findViewById<TextView>(R.id.name)
        val iconView = container.findViewById<ImageView>(R.id.image)
    }
}
