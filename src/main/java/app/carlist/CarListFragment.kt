/*
 * Hosts the car screens in a single container and picks the child from an integer code. The base
 * container learns from getContainerId and getLayoutId where children go. applyFragmentType swaps
 * in a new child tagged carData or addCar, so the current one can be told apart by its tag.
 */
package app.carlist

import app.addcar.AddCarFragment
import app.cardetail.CarDataFragment
import app.fragment.base.BaseContainerFragment
import com.synotec.owner.R

/**
 * The car tab of the settings workflow. Its children (the car data, the add and edit forms) all
 * replace one another in root_frame_car.
 */
class CarListFragment : BaseContainerFragment() {

    override fun getContainerId() = R.id.root_frame_car
    override fun getLayoutId() = R.layout.fragment_car_dynamic

    /**
     * 0 shows the user's car; 2 or any other value opens the add form. Editing needs a car, so it
     * is opened from the car data screen only.
     */
    override fun applyFragmentType(fragmentType: Int) {
        when (fragmentType) {
            0 -> replaceFragment(CarDataFragment.create(), false, "carData")
            else -> replaceFragment(AddCarFragment(), false, "addCar")
        }
    }
}
