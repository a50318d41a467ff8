/*
 * Chooses the starting garage and relates garages to a subscription status: the garage of the
 * current subscription is selected, and a garage is active if it matches the current, next or
 * reserved garage.
 */
package app.garage

import androidx.lifecycle.ViewModel
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.subscription.SubscriptionStatus

class GarageListViewModel : ViewModel() {
    fun buildSelection(garages: List<Garage>, status: SubscriptionStatus): GarageSelection {
        // The garage of the current subscription is selected, otherwise the first one
        val garage: Garage = if (status.current != null) {
            // The current subscription must have a garage, and without a current subscription the
            // list must be non-empty; otherwise this throws.
            status.current!!.garage!!
        } else {
            garages[0]
        }
        // For garages A, B and C with the current subscription on B, the selection is B and the
        // others are A and C.
        val otherGarages = garages.filter { it != garage }
        return GarageSelection(garage, otherGarages)
    }

    fun isGarageActive(garage: Garage, status: SubscriptionStatus): Boolean {
        if (status.current?.garage == garage) return true
        return if (status.next?.garage == garage) true else (status.reservation?.garage == garage)
    }

    fun isGarageBooked(status: SubscriptionStatus, selectedGarage: Garage): Boolean {
        if (status.current?.garage == selectedGarage && status.current != null)
            return true
        return if (status.next?.garage == selectedGarage && status.next != null) true else (status.reservation != null
                || status.current?.cancelled == true || status.next?.cancelled == true)
    }

    class GarageSelection(val selectedGarage: Garage, val others: List<Garage>)
}
