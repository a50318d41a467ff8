/*
 * Shows selectable reasons as checkboxes in a RecyclerView. Each row writes its checked state back
 * into its Reason object inside items and then notifies the single listener. The host therefore
 * reads the current selection straight from items. setListener must be called before any checkbox
 * is toggled, because updateSelection asserts the listener is non-null.
 */
package app.unsubscribe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.synotec.owner.R
import com.synotec.owner.model.unsubscription.Reason

class UnsubscriptionAdapter : RecyclerView.Adapter<UnsubscriptionAdapter.ReasonViewHolder>() {
    /**
     * Fragment that hosts recyclerview
     */
    private var listener: SelectionListener? = null
    val items: MutableList<Reason> = ArrayList()

    fun setListener(listener: SelectionListener?) {
        this.listener = listener
    }

    /**
     * This appends rather than replaces, and a null list throws on the non-null assertion.
     */
    fun addReasons(reasons: List<Reason>?) {
        items.addAll(reasons!!)
        // Every row is rebound, because the change is not reported by position.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ReasonViewHolder, i: Int) {
        holder.bind(items[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ReasonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.unsubscription_item,
            parent, false)
        return ReasonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * View holder for RecyclerViewAdapter
     */
    inner class ReasonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val checkBox: CheckBox
        fun bind(reason: Reason) {
            checkBox.text = reason.name
            // The old listener is cleared before isChecked is set. This stops a recycled row from
            // reporting the previous reason's state as a change to the new reason.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = reason.isSelected
            checkBox.setOnCheckedChangeListener { _, selected ->
                updateSelection(
                    reason, selected)
            }
        }

        private fun updateSelection(reason: Reason, selected: Boolean) {
            // The Reason is mutated in place, so items always reflects what is on screen.
            reason.isSelected = selected
            listener!!.onSelectionChanged()
        }

        init {
            checkBox = view.findViewById<View>(R.id.cb_reason) as CheckBox
        }
    }

    interface SelectionListener {
        fun onSelectionChanged()
    }
}
