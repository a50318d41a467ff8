/*
 * Chooses which subscription action a garage screen offers, and performs reactivation.
 * resolveAction maps a SubscriptionStatus and a Garage to a ReactivateAction, and updateAction
 * publishes it through actionState. reactivate calls UnSubscriptionApi on an IO thread and sets
 * either reactivated or errorMessage on the main thread. The init block injects the api, which
 * must happen before reactivate runs.
 */
package app.garage.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.UnSubscriptionApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.subscription.SubscriptionStatus
import com.synotec.owner.model.unsubscription.UnSubscription
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ReactivateViewModel : ViewModel() {

    /**
     * Set by the app component's injection call in init; reading it before then throws.
     */
    @Inject
    lateinit var unSubscriptionManager: UnSubscriptionApi

    init {
        SynoTecOwnerApplication.getAppComponent().injectReactivateViewModel(this)
    }

    private val actionState = MutableLiveData<ReactivateAction>()

    private val reactivated = MutableLiveData<ReactivatedEvent>()

    private val errorMessage = MutableLiveData<ReactivateError>()

    /**
     * Returns the mutable LiveData itself, so callers can also set values on it.
     */
    fun getActionState(): MutableLiveData<ReactivateAction> {
        return actionState
    }

    fun getReactivated(): MutableLiveData<ReactivatedEvent> {
        return reactivated
    }

    fun getErrorMessage(): MutableLiveData<ReactivateError> {
        return errorMessage
    }

    private fun onReactivateFailed(e: Throwable) {
        LogUtils.e(TAG, "Error reactivating: ${e.message}")
        errorMessage.value = ReactivateError(e.message)
    }

    private fun onReactivated(subscription: UnSubscription) {
        LogUtils.i(TAG, "Reactivated!")
        reactivated.value = ReactivatedEvent()
    }

    // Picks the action offered for the given garage from the subscription status
    fun resolveAction(
        status: SubscriptionStatus,
        garage: Garage,
    ): ReactivateAction {
        // Branches are checked top to bottom and the first match wins. Example: current not
        // cancelled, next null, current garage equal to the given garage gives UNSUBSCRIBE. With
        // current cancelled and for this garage, the result is REACTIVATE. With no current
        // subscription and a reservation for this garage, the result is CANCEL_BOOKING.
        return when {
            // Unsubscribe is offered only when neither current nor next is cancelled and this
            // garage belongs to one of them.
            status.current != null && !status.current!!.cancelled && (status.next == null || !status.next!!.cancelled) && (garage == status.current!!.garage || status.next != null && status.next!!.garage == garage) -> {
                ReactivateAction.UNSUBSCRIBE
            }
            // Because && binds tighter than ||, this matches when current is cancelled for this
            // garage, or when next is cancelled and either next or current is for this garage.
            status.current != null && (status.current!!.cancelled && status.current!!.garage ==
                    garage || status.next != null && status.next!!.cancelled && (status.next!!.garage == garage || status.current!!.garage == garage)) -> {
                ReactivateAction.REACTIVATE
            }
            // A current subscription that matched neither branch above, plus a reservation here,
            // is treated as a swap.
            status.current != null && status.reservation != null && garage == status.reservation!!.garage -> {
                ReactivateAction.CANCEL_SWAP
            }
            status.current == null && status.reservation != null && garage == status.reservation!!.garage -> {
                ReactivateAction.CANCEL_BOOKING
            }
            // A reservation that did not match above, for example one for another garage, blocks
            // any action.
            status.reservation != null -> {
                ReactivateAction.NONE_RESERVATION_ACTIVE
            }
            else -> {
                ReactivateAction.NONE_SUBSCRIPTION_CANCELLED
            }
        }
    }

    fun updateAction(status: SubscriptionStatus, garage: Garage) {
        actionState.value = resolveAction(status, garage)
    }

    fun reactivate() {
        unSubscriptionManager.reactivateSubscription()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onReactivated(it) },
                { onReactivateFailed(it) },
            )
    }

    enum class ReactivateAction {
        REACTIVATE, UNSUBSCRIBE, CANCEL_BOOKING, CANCEL_SWAP, NONE_RESERVATION_ACTIVE, NONE_SUBSCRIPTION_CANCELLED
    }

    class ReactivateError(val message: String?)

    class ReactivatedEvent

    companion object {
        private val TAG = "DetailsViewModel"
    }
}
