/*
 * The presenter's call order: attach a view first, filter the ticked reasons, submit them, and
 * detach when the view goes away.
 */
package app.unsubscribe

import com.synotec.owner.model.unsubscription.Reason

interface UnsubscriptionPresenter {
    fun attach(view: UnsubscriptionView)

    fun detach()

    /**
     * The reasons the owner ticked, in list order.
     */
    fun filterSelectedReasons(reasons: List<Reason>): ArrayList<Reason?>

    /**
     * Sends the ticked reasons and the owner's own reason (empty when none was written).
     */
    fun submitReasons(selectedReasons: ArrayList<Reason?>, otherReason: String)
}
