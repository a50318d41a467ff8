/*
 * Extension properties that give any Fragment typed access to the car settings form. They cover
 * the make and model pickers with their progress bars, a group for typing another model, the year
 * and colour spinners, the plate input, the automatic and manual radio buttons, and the submit
 * button. Each getter calls requireView() and findViewById on every read, so it throws before the
 * view exists or after it is gone.
 */
package kotlinx.android.synthetic.main.fragment_mycarsettings

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.synotec.owner.R
import com.synotec.owner.core.components.CarAutocompleteView

// The view accessors that the Kotlin Android Extensions plugin generated from layout/fragment_mycarsettings.xml.

val Fragment.myCarSettings_LinearLayout: LinearLayout
    get() = requireView().findViewById(R.id.myCarSettings_LinearLayout)

/**
 * Typed as CarAutocompleteView, so the layout must hold that widget under this id.
 */
val Fragment.car_make_auto_complete_tv: CarAutocompleteView
    get() = requireView().findViewById(R.id.car_make_auto_complete_tv)

val Fragment.car_make_ProgressBar: ProgressBar
    get() = requireView().findViewById(R.id.car_make_ProgressBar)

val Fragment.car_model_ConstraintLayout: ConstraintLayout
    get() = requireView().findViewById(R.id.car_model_ConstraintLayout)

val Fragment.car_model_auto_complete_tv: CarAutocompleteView
    get() = requireView().findViewById(R.id.car_model_auto_complete_tv)

val Fragment.car_model_ProgressBar: ProgressBar
    get() = requireView().findViewById(R.id.car_model_ProgressBar)

val Fragment.car_model_other_ConstraintLayout: ConstraintLayout
    get() = requireView().findViewById(R.id.car_model_other_ConstraintLayout)

val Fragment.car_model_other_et: AppCompatEditText
    get() = requireView().findViewById(R.id.car_model_other_et)

val Fragment.car_yearSpinner: Spinner
    get() = requireView().findViewById(R.id.car_yearSpinner)

val Fragment.car_color_spinner: Spinner
    get() = requireView().findViewById(R.id.car_color_spinner)

val Fragment.my_car_plate_et: EditText
    get() = requireView().findViewById(R.id.my_car_plate_et)

val Fragment.radio_automatic: RadioButton
    get() = requireView().findViewById(R.id.radio_automatic)

val Fragment.radio_manual: RadioButton
    get() = requireView().findViewById(R.id.radio_manual)

/**
 * Nothing is cached, so a method that uses a view several times can keep it in a local value.
 */
val Fragment.myCarSettings_btn: Button
    get() = requireView().findViewById(R.id.myCarSettings_btn)
