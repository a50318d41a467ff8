/*
 * Edits an existing car and reports the outcome. newInstance packs the car's fields into the
 * fragment arguments. saveCarSettings reads the plate field and, when online, saveCar builds a Car
 * and passes it to the view model's editCar. The outcome comes back through the editSuccess and
 * editError LiveData observed in onViewCreated. On success the car is rebuilt from the same
 * fields, refreshed in CurrentUserManager, and the container switches to CarDataFragment; on
 * failure a toast is shown, and either handler closes the progress dialog that saveCar opened.
 */
package app.addcar

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import app.cardetail.CarDataFragment
import com.synotec.owner.R.id as ViewIds
import com.synotec.owner.R
import com.synotec.owner.core.backend.BackendResultCode
import com.synotec.owner.core.domain.Car
import com.synotec.owner.core.domain.users.CarOwner
import com.synotec.owner.core.utils.AlertUtils
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.CarModel
import app.request.CurrentUserManager

class CarEditFragment : CarSettingsFragment() {

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again if the view is recreated.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val owner = this

        viewModel.editSuccess.observe(
            viewLifecycleOwner,
            { owner.showEditSuccess(it) },
        )
        viewModel.editError.observe(
            viewLifecycleOwner,
            { owner.showEditError(it) },
        )
    }

    /**
     * The plate is read from the text field only at save time, so whatever the user typed replaces
     * the stored carPlate before the car is built.
     */
    override fun saveCarSettings(user: CarOwner) {
        carPlate = requireView().findViewById<EditText>(ViewIds.my_car_plate_et).text.toString()

        // A year still holding the "YEAR" placeholder is sent as empty
        if (carYear!!.contains("YEAR")) {
            carYear = ""
        }

        // When offline, only an alert is shown: nothing is sent, no progress dialog opens and the
        // view model is not called.
        if (AndroidUtils.isNetworkConnected(activity)) {
            saveCar(user)
        } else {
            AlertUtils.showAlertDialog(
                activity,
                getString(R.string.no_internet_connection),
                getString(R.string.network_error)
            )
        }
    }

    /**
     * The model name depends on isOtherModel(): the free-text field's contents for a typed model,
     * otherwise the name of the selected carModel.
     */
    private fun saveCar(owner: CarOwner) {
        showProgressDialog("", getString(R.string.saving_car_data))

        val builder = Car.builder()
            .id(carId)
            .color(carColor)
            .make(carMake?.name)
            .model(
                if (isOtherModel()) {
                    requireView().findViewById<AppCompatEditText>(ViewIds.car_model_other_et).text.toString()
                } else {
                    carModel?.name
                },
            )
            .makeObject(carMake)
            .plate(carPlate)
            .transmission(transmission)
            .year(carYear)
            .plate(carPlate)

        // For a typed model, carModel is replaced by a new CarModel with id -1, the make's id, the
        // typed name and the flag true, so the object matches the name set above; showEditSuccess
        // later reads this same carModel.
        if (isOtherModel()) {
            carModel = CarModel(
                -1,
                carMake!!.id,
                requireView().findViewById<AppCompatEditText>(ViewIds.car_model_other_et).text.toString(),
                true,
            )
        }

        // This is set after the replacement above, so the builder receives the typed-model object
        // rather than the model chosen earlier.
        builder.modelObject(carModel)

        viewModel.editCar(builder.build(), owner)
    }

    private fun showEditError(result: CarViewModel.EditCarResult?) {
        // A null value is ignored, and the progress dialog stays open.
        result ?: return

        dismissProgressDialog()

        val errorMessage = ErrorMessagesUtils.getErrorMessage(
            activity,
            result.message,
        )

        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
    }

    private fun showEditSuccess(result: CarViewModel.EditCarResult?) {
        result ?: return

        LogUtils.d(TAG, "Edit success model: ${carModel?.id} ${carModel?.name} ${carModel?.isOther} ")

        dismissProgressDialog()

        // The car is rebuilt from the fragment's own fields because the view model's edit success
        // carries no car; for a typed model, carModel.name is already the typed text, since
        // saveCar replaced carModel.
        val car = Car.builder()
            .id(carId)
            .color(carColor)
            .make(carMake?.name)
            .model(carModel?.name)
            .makeObject(carMake)
            .plate(carPlate)
            .modelObject(carModel)
            .transmission(transmission)
            .year(carYear)
            .plate(carPlate)
            .build()
        CurrentUserManager.getInstance().refreshCar(car)

        Toast.makeText(activity, BackendResultCode.CAR_UPDATE.res, Toast.LENGTH_SHORT).show()

        changeFragmentWithoutBack(R.id.root_frame_car, CarDataFragment.create(), "carData")
    }

    override fun getGaTag(): String = "Edit car"

    companion object {
        /**
         * The id is stored as a Long through toLong(), and the make and model objects are stored
         * as Parcelables next to their plain names.
         */
        fun newInstance(car: Car): CarEditFragment {
            val thisArgs = Bundle()

            thisArgs.apply {
                putString("carColor", car.color)
                putString("carMake", car.make)
                putString("carModel", car.model)
                putParcelable("carMakeObject", car.makeObject)
                putParcelable("carModelObject", car.modelObject)
                putString("carPlate", car.plate)
                putString("carYear", car.year)

                putLong("carId", car.id.toLong())

                putString("transmission", car.transmission)
            }

            val fragment = CarEditFragment().apply {
                arguments = thisArgs
            }

            return fragment
        }
    }
}
