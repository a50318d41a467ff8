/*
 * Shows the current user's first car on a read-only detail screen, with an edit button. When the
 * view is created it loads the car; if the user cannot be loaded, it hands control to the main
 * activity and binds nothing. Otherwise it fills the text fields and the transmission icon. The
 * edit button opens an edit screen, and it is hidden while the user has an active request.
 */
package app.cardetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.addcar.CarEditFragment
import app.request.CurrentUserManager
import com.synotec.owner.R.id as ViewIds
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.components.FontText
import com.synotec.owner.core.domain.Car
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.StringUtils
import com.synotec.owner.ui.account.SettingsWorkFlowActivity

class CarDataFragment : BaseSynoTecFragment() {

    companion object CarDataFactory {
        fun create(): CarDataFragment {
            return CarDataFragment()
        }
    }

    /**
     * Set only by loadFirstCar; binding and the icon lookup unwrap it with !!, so they must run
     * after a successful load.
     */
    private var car: Car? = null

    private fun updateImageVisibility() {
        // Called only from bindCarDetails, so the request state is read when the details are
        // bound.
        view!!.findViewById<ImageView>(ViewIds.editCarButton).visibility = if (CurrentUserManager.getInstance().hasActiveRequest()) View.GONE else View.VISIBLE
    }

    private fun getTransmissionIcon(): Int {
        // Exact, case-sensitive match: any other value, including lower-case text, gives the
        // manual icon.
        return if (car!!.transmission == "AUTOMATIC")
            R.drawable.automatic_transmision
        else
            R.drawable.manual_transmission
    }

    /**
     * Returns true on failure: true means the user could not be loaded and the caller must leave
     * the screen.
     */
    private fun loadFirstCar(): Boolean {
        try {
            // Takes element 0, so the user must have at least one car; only a user loading failure
            // is caught here.
            car = CurrentUserManager.getInstance().currentUser.cars.toTypedArray()[0] as Car
        } catch (e: UserLoadingException) {
            // the user could not be loaded, so no car is set
            return true
        }
        return false
    }

    private fun handleEditClick(view: View) {
        if (car != null) {
            // Nullable cast: with no activity attached the pop is skipped, but the fragment change
            // is still requested.
            val activity = activity as SettingsWorkFlowActivity?
            activity?.popBackStack()
            changeFragment(R.id.root_frame_car, CarEditFragment.newInstance(car!!), "editCar")
        }
    }

    private fun bindCarDetails() {
        requireView().findViewById<FontText>(ViewIds.carDetailsText)!!.text = car!!.detailsForOwner
        requireView().findViewById<FontText>(ViewIds.carYearText)!!.text = car!!.year
        requireView().findViewById<FontText>(ViewIds.carColorText)!!.text = car!!.color
        requireView().findViewById<FontText>(ViewIds.carPlateText)!!.text = car!!.plate
        // Shown capitalised, while getTransmissionIcon compares the raw value.
        requireView().findViewById<FontText>(ViewIds.carTransmissionText)!!.text = StringUtils.getCapitalizedString(car!!.transmission)
        requireView().findViewById<ImageView>(ViewIds.transmissionIcon)!!.setImageResource(getTransmissionIcon())
        updateImageVisibility()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_car_data, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // On failure nothing is bound and no click listener is set; unlike handleEditClick, this
        // cast expects an attached host.
        if (loadFirstCar()) {
            val activity = activity as SettingsWorkFlowActivity
            activity.openMainActivity()
            return
        }
        bindCarDetails()
        // The clicked view is passed but handleEditClick does not use it.
        requireView().findViewById<ImageView>(ViewIds.editCarButton)!!.setOnClickListener { handleEditClick(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getGaTag(): String {
        return "Car list"
    }

    override fun isTrackedOnResume(): Boolean {
        return false
    }
}
