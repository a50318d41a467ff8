/*
 * Decides which of three booking-flow states applies to a garage, given the user's subscription
 * status, and publishes that state through LiveData to the details screen.
 */
package booking

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.subscription.SubscriptionStatus

class SubscriptionStateViewModel : ViewModel() {

    enum class SubscriptionState {
        SWAP_AVAILABLE,
        NON_SUBSCRIBER,
        NONE
    }

    val state = MutableLiveData<SubscriptionState>()

    /**
     * An uncancelled current subscription at another garage with no reservation gives
     * SWAP_AVAILABLE. No current subscription gives NON_SUBSCRIBER. Anything else, including the
     * same garage, gives NONE.
     */
    fun computeState(garage: Garage, status: SubscriptionStatus): SubscriptionState {
        return if (status.current != null && garage != status.current.garage
            && status.reservation == null && status.current.cancelled == false) {
            SubscriptionState.SWAP_AVAILABLE
        } else if (status.current == null) {
            SubscriptionState.NON_SUBSCRIBER
        } else {
            SubscriptionState.NONE
        }
    }

    fun updateState(garage: Garage, status: SubscriptionStatus) {
        state.value = computeState(garage, status)
    }
}
