/*
 * Adds a car as one step of a settings workflow hosted by a SettingsWorkFlowActivity.
 * saveCarSettings reads the plate and clears a placeholder year. When the device is online,
 * saveCar builds a Car and passes it to the view model. The outcome comes back through the
 * addSuccess and addError observers registered in onViewCreated. A success either opens the car
 * data screen for the remaining pending tabs or completes the workflow.
 */
package app.addcar

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import app.cardetail.CarDataFragment
import com.synotec.owner.R.id as ViewIds
import com.synotec.owner.R
import com.synotec.owner.core.domain.Car
import com.synotec.owner.core.domain.users.CarOwner
import com.synotec.owner.core.utils.AlertUtils
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.model.CarModel
import com.synotec.owner.ui.account.SettingsWorkFlowActivity
import app.addcar.CarViewModel.AddCarResult

class AddCarFragment : CarSettingsFragment() {

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The shared settings button is relabelled as a "next" step, because adding a car leads on to
    // further workflow steps.
    view.findViewById<Button>(ViewIds.myCarSettings_btn).setText(R.string.button_next)
    // The observers are bound to the view lifecycle so they detach when the view is destroyed, and
    // both handlers ignore null results.
    viewModel.addSuccess.observe(
      this.viewLifecycleOwner,
      Observer { r: AddCarResult? ->
        handleSaveSuccess(
          r
        )
      })
    viewModel.addError.observe(
      this.viewLifecycleOwner,
      Observer { r: AddCarResult? ->
        showSaveError(
          r
        )
      })
  }

  private fun showSaveError(addCarResult: AddCarResult?) {
    if (addCarResult == null) {
      return
    }
    // Closes the progress dialog opened in saveCar before reporting the error message carried by
    // the result.
    dismissProgressDialog()
    val errorMessage = ErrorMessagesUtils.getErrorMessage(activity, addCarResult.message)
    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
  }

  private fun handleSaveSuccess(addCarResult: AddCarResult?) {
    addCarResult ?: return
    dismissProgressDialog()
    Toast.makeText(activity, getString(R.string.car_added), Toast.LENGTH_SHORT).show()
    // Casting the activity throws if the fragment is hosted by anything other than
    // SettingsWorkFlowActivity.
    if ((activity as SettingsWorkFlowActivity).hasPendingItems()) {
      changeFragmentWithoutBack(
        R.id.root_frame_car, CarDataFragment.create(), "carData"
      )
      (activity as SettingsWorkFlowActivity).selectFirstPendingTab()
    } else {
      (activity as SettingsWorkFlowActivity).completeWorkflow()
    }
  }

  override fun getGaTag(): String = "Add car"

  override fun isTrackedOnResume(): Boolean {
    return false
  }

  override fun saveCarSettings(user: CarOwner) {
    carPlate = requireView().findViewById<EditText>(ViewIds.my_car_plate_et).text.toString()
    // carYear must already be non-null here, and a value containing "YEAR" is sent as an empty
    // year.
    if (carYear!!.contains(("YEAR"))) {
      carYear = ""
    }
    // When offline, only an alert is shown: no progress dialog opens and nothing is sent to the
    // view model.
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

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private fun saveCar(owner: CarOwner) {
    var car: Car? = null
    showProgressDialog("", getString(R.string.saving_car_data))
    // The model name comes from the free-text field when isOtherModel is true, otherwise from the
    // selected carModel.
    val builder = Car.builder()
      .color(carColor)
      .make(carMake?.name)
      .model(
        when {
          isOtherModel()
                  -> requireView().findViewById<AppCompatEditText>(
            ViewIds.car_model_other_et
          ).text.toString()
          else
                  -> carModel?.name
        }
      )
      .makeObject(carMake)
      .plate(carPlate)
      .transmission(transmission)
      .year(carYear)
      .plate(carPlate)
    // A typed-in model is stored as a new model entry without a server id
    if (isOtherModel()) {
      // Overwrites the carModel field, so the typed-in model stays selected afterwards; carMake
      // must be non-null on this path.
      carModel = CarModel(
        -1L,
        carMake!!.id,
        requireView().findViewById<AppCompatEditText>(
          ViewIds.car_model_other_et
        ).text.toString(),
        true
      )
    }
    builder.modelObject(carModel)
    car = builder.build()
    // The result arrives asynchronously through the addSuccess or addError observers.
    viewModel.addCar(car, owner)
  }
}
