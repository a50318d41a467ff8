/*
 * Feeds a nullable list of Profile objects into a ListView, one row per profile showing its
 * display phone and first name. Each row is inflated once and then recycled, with a ViewHolder
 * kept in the row's tag so the two text views are looked up only at inflation.
 */
package app.profiles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.synotec.owner.R
import com.synotec.owner.core.components.FontText
import com.synotec.owner.core.domain.Profile

internal class ProfileAdapter(
    context: Context,
    private val items: List<Profile>?,
) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        // A null list counts as empty, so the list shows no rows.
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Profile {
        // The non-null assertion relies on the list asking only for positions below getCount,
        // which is zero when items is null.
        return items!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item: Profile = getItem(position)
        val viewHolder: ViewHolder
        val view: View
        // A null convertView means there is no row to reuse; a reused row already carries its
        // ViewHolder in its tag, set below.
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it, since the ListView attaches rows itself.
            view = inflater.inflate(R.layout.profile_item, parent, false)
            viewHolder = ViewHolder()
            viewHolder.textViewName = view.findViewById(R.id.textViewName)
            viewHolder.textViewPhone = view.findViewById(R.id.textViewPhone)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }
        viewHolder.textViewPhone.text = item.phoneToDisplay
        viewHolder.textViewName.text = item.firstName
        // The font is applied on every bind, so reused rows get it too.
        viewHolder.textViewName.setFont("fonts/neris_semibold.otf")
        return view
    }

    private class ViewHolder {
        lateinit var textViewName: FontText
        lateinit var textViewPhone: FontText
    }
}
