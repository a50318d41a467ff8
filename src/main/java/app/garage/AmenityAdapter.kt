/*
 * Shows amenity icons in an adapter-backed view. The constructor keeps at most five amenities, and
 * the count, item lookup and ids all read that trimmed list.
 */
package app.garage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.synotec.owner.R
import com.synotec.owner.model.Amenity

class AmenityAdapter(context: Context, amenities: List<Amenity>) : BaseAdapter() {
    private val context: Context
    private var amenities: List<Amenity>

    override fun getCount(): Int {
        return amenities.size
    }

    override fun getItem(position: Int): Amenity {
        return amenities[position]
    }

    override fun getItemId(position: Int): Long {
        // The item id is the amenity's own id, not its position.
        return amenities[position].id
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val amenity = getItem(position)
        // A recycled view is reused as it is, and only its image is reloaded.
        val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.amenity, parent, false)
        val imageView = view.findViewById<ImageView>(R.id.image)
        Glide.with(context).load(amenity.icon).into(imageView)
        return view
    }

    init {
        this.context = context
        this.amenities = amenities

        // Only the first five amenities are shown
        if (amenities.size > 5) {
            // With seven amenities, the list becomes the first five, so getCount returns 5 and the
            // valid positions are 0 to 4.
            this.amenities = listOf(
                amenities[0],
                amenities[1],
                amenities[2],
                amenities[3],
                amenities[4])
        }
   }
}
