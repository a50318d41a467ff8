/*
 * Supplies one row per stored Card to a list view, reusing rows through a ViewHolder kept in each
 * row's tag. Which row controls appear depends on the total count: edit only when exactly one card
 * is stored, remove only when there are more than one, so the list never offers to remove the last
 * card. Remove forwards the card id to RemoveCardListener. Edit opens EditPaymentFragment through
 * the ListPaymentFragment found by the "listPayment" tag. setCards swaps the data and triggers a
 * redraw.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.domain.users.payment.CardBrandEnum
import com.synotec.owner.model.payment.Card
import com.synotec.owner.ui.account.SettingsWorkFlowActivity

class CreditCardsListAdapter(private val activity: FragmentActivity, private val callback: ListPaymentFragment.RemoveCardListener) : BaseAdapter() {

    companion object {
    }

    /**
     * Null until setCards is called; getCount treats null as 0, while getItem assumes the list is
     * present and the index is in range.
     */
    private var cards: List<Card>? = null
    private val inflater: LayoutInflater = activity.layoutInflater

    /**
     * Any brand not listed falls back to the placeholder image.
     */
    private fun brandIconRes(brand: CardBrandEnum): Int {
        return when (brand) {
            CardBrandEnum.AMERICAN_EXPRESS -> R.drawable.card_american_express
            CardBrandEnum.DINERS_CLUB -> R.drawable.card_diners
            CardBrandEnum.DISCOVER -> R.drawable.card_discover
            CardBrandEnum.JCB -> R.drawable.card_jcb
            CardBrandEnum.MASTERCARD -> R.drawable.card_mastercard
            CardBrandEnum.VISA -> R.drawable.card_visa
            else -> R.drawable.placeholdercard
        }
    }

    /**
     * Holds a row's looked-up child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        var numberText: TextView? = null
        var expiryText: TextView? = null
        var brandImage: ImageView? = null
        var activeIcon: ImageView? = null
        var editButton: ImageView? = null
    }

    private fun removeCardAt(position: Int) {
        // Sends the card id rather than the position, so the listener acts on the card itself.
        callback.onRemoveRequested(getItem(position).id)
    }

    override fun getItem(position: Int): Card {
        return this.cards!![position]
    }

    override fun getItemId(position: Int): Long {
        // The position serves as the id, so ids are not stable across setCards.
        return position.toLong()
    }

    fun isDefaultCard(position: Int): Boolean {
        return getItem(position).defaultSource
    }

    override fun getCount(): Int {
        val cards = this.cards
        // Examples: null gives 0, an empty list gives 0, and three cards give 3.
        return if (cards == null || cards.isEmpty()) 0 else this.cards!!.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val card = getItem(position)
        var rowView: View
        val holder: ViewHolder
        // A new row gets its holder stored in the tag. A recycled row reads it back, which works
        // because every row this adapter inflates carries one.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.card_row, parent, false)
            holder = ViewHolder()
            holder.brandImage = rowView.findViewById(R.id.imageViewCreditCard)
            holder.numberText = rowView.findViewById(R.id.txtCreditCard)
            holder.expiryText = rowView.findViewById(R.id.txtCreditCardExpDate)
            holder.editButton = rowView.findViewById(R.id.imageViewEdit)
            holder.activeIcon = rowView.findViewById(R.id.imageViewActiveIcon)
            rowView.tag = holder
        } else {
            rowView = convertView
            holder = rowView.tag as ViewHolder
        }

        // Both branches set visibility because a recycled row keeps the state from its previous
        // card.
        if (card.defaultSource) {
            holder.activeIcon!!.visibility = View.VISIBLE
        } else {
            holder.activeIcon!!.visibility = View.GONE
        }

        holder.brandImage!!.setImageResource(brandIconRes(card.brand))
        // Prints the stored ints unpadded: month 3 and year 2027 give "3/2027".
        holder.expiryText!!.text = "${card.expireMonth}/${card.expireYear}"
        holder.numberText!!.text = "xxxx-xxxx-xxxx-" + card.last4

        // Editing is only offered while a single card is stored
        if (count == 1) {
            holder.editButton!!.visibility = View.VISIBLE
            // Passes the current expiry as cc_month and cc_year arguments. It pops the back stack,
            // then finds the list fragment by tag; if that fragment is missing, the !! throws.
            holder.editButton!!.setOnClickListener {
                val editFragment = EditPaymentFragment()
                val bundle = Bundle()
                bundle.putInt("cc_month", card.expireMonth)
                bundle.putInt("cc_year", card.expireYear)
                editFragment.arguments = bundle
                (activity as SettingsWorkFlowActivity).popBackStack()
                val fragment: BaseSynoTecFragment?
                fragment = activity.supportFragmentManager.findFragmentByTag("listPayment") as ListPaymentFragment?
                fragment!!.changeFragment(R.id.root_frame_payment, editFragment, "editPayment")
            }
        } else {
            holder.editButton!!.visibility = View.GONE
        }

        // Looked up on every bind instead of being cached in ViewHolder.
        val removeCardButton = rowView.findViewById<ImageView>(R.id.removeCardButton)
        if (count > 1) {
            removeCardButton.visibility = View.VISIBLE
            // The listener captures this bind's position; rebinding a recycled row replaces it.
            removeCardButton.setOnClickListener {
                removeCardAt(position)
            }
        } else removeCardButton.visibility = View.GONE

        return rowView
    }

    fun setCards(cards: List<Card>?) {
        // Keeps the reference as given; null is allowed and empties the list.
        this.cards = cards
        notifyDataSetChanged()
    }
}
