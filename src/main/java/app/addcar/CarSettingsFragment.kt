/*
 * Drives a car add/edit form and leaves the actual save to subclasses through saveCarSettings.
 * Make and model are typed into suggestion fields, year and colour come from spinners, and
 * transmission comes from two radio buttons. Text watchers and item-click handlers share carMake,
 * carModel and typedMake. Picking a make enables the model field, and picking the "Other" model
 * swaps it for a free-text field. onViewCreated must build the adapters, load any arguments,
 * create the selection listeners, attach the watchers and then capture the dirty baselines, in
 * that order. validateAndSave checks every field before handing the current user to the subclass.
 */
package app.addcar

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import app.request.CurrentUserManager
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.components.FormDirtyWatcher
import com.synotec.owner.core.domain.parameters.Parameter
import com.synotec.owner.core.domain.users.CarOwner
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.CarMake
import com.synotec.owner.model.CarModel
import kotlinx.android.synthetic.main.fragment_mycarsettings.*
import repository.ParameterRepository

import java.util.Locale

abstract class CarSettingsFragment : BaseSynoTecFragment() {

    companion object {
        val TAG = CarSettingsFragment::class.java.simpleName
    }

    /**
     * Assigned in onViewCreated before populateFromArguments and setupAutocompleteViews, which
     * both read them; using them earlier throws because they are lateinit.
     */
    private lateinit var makesAdapter: CarMakeAdapter
    private lateinit var modelsAdapter: CarModelAdapter

    /**
     * Created in onCreateView and used only to supply the year list.
     */
    protected lateinit var viewModel: CarViewModel

    /**
     * Built in setupDirtyWatchers, so isFormDirty can only be called after onViewCreated has
     * finished.
     */
    private lateinit var formDirtyWatcher: FormDirtyWatcher

    /**
     * carYear and carColor hold the spinner texts and change only through the selection listeners;
     * carMake and carModel are set only by picking a suggestion or by loading arguments, and any
     * text edit resets them to null.
     */
    protected var carYear: String? = null
    protected var carColor: String? = null
    protected var carMake: CarMake? = null
    protected var carModel: CarModel? = null
    protected var carPlate: String? = null
    /**
     * Set only when editing, from the "carId" argument; Bundle.getLong gives 0 when that key is
     * absent.
     */
    protected var carId: Long? = null
        private set
    /**
     * Starts as "AUTOMATIC" and is changed by setTransmission and by clicks on the radio buttons.
     */
    protected var transmission = "AUTOMATIC"
        private set

    /**
     * Created in createSelectionListeners and then wrapped by the dirty spinner watchers, so they
     * must exist before setupDirtyWatchers runs.
     */
    private lateinit var carYearOnItemSelected: AdapterView.OnItemSelectedListener
    private lateinit var carColorOnItemSelected: AdapterView.OnItemSelectedListener

    /**
     * Holds the last text typed into the model field, unless that text is "Other"; onModelSelected
     * copies it into the other-model field.
     */
    private var typedMake: String? = null

    /**
     * Any edit of the other-model field drops the "Other" choice and switches back to the model
     * suggestion field. onModelSelected detaches this watcher while it fills the field, so that
     * its own setText does not undo the choice at once.
     */
    private val otherModelWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // do nothing
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // do nothing
        }

        override fun afterTextChanged(s: Editable) {
            // Clearing the model text fires the model watcher, which sets typedMake to "" and
            // carModel to null; the next two lines run afterwards, so typedMake ends up null.
            car_model_auto_complete_tv.setText("")
            carModel = null
            typedMake = null
            // carModel is now null, so this shows the model suggestion field again and hides the
            // other-model field.
            updateOtherModelVisibility()
            car_model_auto_complete_tv.requestFocus()
        }
    }

    private fun setupAutocompleteViews() {
        setupAutoComplete(car_make_auto_complete_tv)
        setupAutoComplete(car_model_auto_complete_tv)

        // Any change to the make text drops both make and model. Picking a suggestion replaces the
        // text first, so this runs just before onMakeSelected, which then restores carMake and
        // enables the model field again.
        car_make_auto_complete_tv.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun afterTextChanged(s: Editable) {
                // This also fires the model watcher, which sets typedMake to "".
                car_model_auto_complete_tv.setText("")
                carModel = null
                carMake = null
                disableModelInput()
                updateOtherModelVisibility()
            }
        })

        car_make_auto_complete_tv.let {
            it.setAdapter(makesAdapter)
            car_make_auto_complete_tv.setOnItemClickListener { parent, view, position, id ->
                onMakeSelected(parent, view, position, id)
            }
        }

        car_model_auto_complete_tv.let {
            it.setAdapter(modelsAdapter)
            car_model_auto_complete_tv.setOnItemClickListener { parent, view, position, id ->
                onModelSelected(parent, view, position, id)
            }
        }

        // carModel is cleared on every edit, so a model counts only once it is picked from the
        // list; onModelSelected runs after the text is replaced and sets it again. Example: the
        // user types "Cor" and picks "Other". The text becomes "Other", the guard keeps typedMake
        // as "Cor", and "Cor" is copied into the other-model field.
        car_model_auto_complete_tv.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString() != "Other") {
                    typedMake = s.toString()
                }
                carModel = null
            }
        })

        car_model_other_et.addTextChangedListener(otherModelWatcher)
    }

    /**
     * Returns false while no model is chosen.
     */
    protected fun isOtherModel(): Boolean {
        return carModel?.isOther ?: false
    }

    private fun onMakeSelected(parent: AdapterView<*>, view: View, position: Int, _id: Long) {
        AndroidUtils.hideKeyboard(activity)
        car_make_auto_complete_tv.clearFocus()

        // clear model
        car_model_auto_complete_tv.setText("")
        carModel = null

        // update selected make
        carMake = makesAdapter.getItem(position)

        // update model dropdown
        modelsAdapter.setMake(carMake!!)

        // finally enable model field
        enableModelInput()
    }

    private fun onModelSelected(parent: AdapterView<*>, view: View, position: Int, _id: Long) {
        AndroidUtils.hideKeyboard(activity)
        car_model_auto_complete_tv.clearFocus()
        // update selected model
        carModel = modelsAdapter.getItem(position)

        // if the selected model is "Other", copy the typed text into the other-model field
        // with its listener detached, then reattach it
        if (isOtherModel()) {
            car_model_other_et.removeTextChangedListener(otherModelWatcher)
            car_model_other_et.setText(typedMake)
            car_model_other_et.addTextChangedListener(otherModelWatcher)
        }
        updateOtherModelVisibility()
    }

    /**
     * The colour list comes from a fixed string-array resource; the chosen entry reaches carColor
     * only through carColorOnItemSelected.
     */
    private fun setupColorSpinner() {
        val adapter = ArrayAdapter.createFromResource(
            requireActivity(),
            R.array.carColor_array, android.R.layout.simple_spinner_item
        )

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)

        car_color_spinner.adapter = adapter
    }

    /**
     * Reads the keys carYear, carColor, carPlate, transmission, carId, carMakeObject,
     * carModelObject, carMake and carModel. It runs before any text watcher is attached, so
     * filling the fields here does not clear carMake or carModel.
     */
    private fun populateFromArguments() {
        // for Edit case only -- called when arguments are present
        // set Year
        car_yearSpinner.setSelection((car_yearSpinner.adapter as ArrayAdapter<CharSequence?>).getPosition(requireArguments().getString("carYear")))
        // set Color
        try {
            // The colour is matched to the spinner entries by capitalising the first letter and
            // lowercasing the rest, so "BLUE" becomes "Blue". A missing value (via !!) or an empty
            // one (via substring) throws; the exception is logged and the spinner keeps its
            // current item.
            val colorName = requireArguments().getString("carColor")!!
            val carColor = colorName.substring(0, 1).toUpperCase(Locale.getDefault()) + colorName.substring(1).toLowerCase(Locale.getDefault())
            car_color_spinner.setSelection((car_color_spinner.adapter as ArrayAdapter<CharSequence?>).getPosition(carColor))
        } catch (e: Exception) {
            LogUtils.e(TAG, "Car color should have more than one letter. Please check!", e)
        }

        // set plate
        my_car_plate_et.setText(requireArguments().getString("carPlate"))

        // set Transmission
        setTransmission(requireArguments().getString("transmission"))

        // set Car ID
        carId = requireArguments().getLong("carId")

        // Set Car Make
        carMake = requireArguments().getParcelable("carMakeObject") as CarMake?

        // Set Car Model
        carModel = requireArguments().getParcelable("carModelObject") as CarModel?

        val carModelName = requireArguments().getString("carModel")

        // set Make & Model editTexts
        val make = carMake
        // With a make loaded, its name fills the make field and the model list is scoped to it;
        // without one, the model field stays locked until a make is picked.
        if (make != null) {
            car_make_auto_complete_tv.setText(requireArguments().getString("carMake"))

            // Set inital models for menu
            modelsAdapter.setMake(make)
        } else {
            disableModelInput()
        }

        val model = carModel
        LogUtils.d(TAG, "Loaded car model " + model)
        if (model != null) {
            // For an "Other" model, the name goes into the free-text field and only that field is
            // shown; otherwise the plain model name from the arguments fills the suggestion field.
            if (model.isOther) {
                LogUtils.d(TAG, "Other model detected on load " + model)
                updateOtherModelVisibility()
                car_model_other_et.setText(model.name)
            } else {
                LogUtils.d(TAG, "NO other model detected on load " + model)
                car_model_auto_complete_tv.setText(carModelName)
            }
        }
    }

    /**
     * A null value checks Automatic and stores "AUTOMATIC". Any other value checks whichever
     * button matches exactly, or neither, and is stored as given.
     */
    private fun setTransmission(transmission: String?) {
        transmission?.let {
            radio_automatic.isChecked = transmission == "AUTOMATIC"
            radio_manual.isChecked = transmission == "MANUAL"
            this.transmission = transmission
        } ?: run {
            radio_automatic.isChecked = true
            this.transmission = "AUTOMATIC"
        }
    }

    /**
     * Both listeners colour the spinner's displayed item (child 0) and copy the selected text into
     * carYear or carColor; onNothingSelected still reads selectedItem.
     */
    private fun createSelectionListeners() {
        carYearOnItemSelected = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                (parentView.getChildAt(0) as TextView).setTextColor(ContextCompat.getColor(context!!, R.color.Blue_SynoTec))
                carYear = car_yearSpinner.selectedItem.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                carYear = car_yearSpinner.selectedItem.toString()
            }
        }
        carColorOnItemSelected = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                (parentView.getChildAt(0) as TextView).setTextColor(ContextCompat.getColor(context!!, R.color.Blue_SynoTec))
                carColor = car_color_spinner.selectedItem.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                carColor = car_color_spinner.selectedItem.toString()
            }
        }
    }

    /**
     * Disables the model field and adjusts its style accordingly.
     */
    private fun disableModelInput() {
        // Called when no make is set, when the make text changes and on an empty form;
        // enableModelInput reverses every one of these four settings.
        car_model_auto_complete_tv.isEnabled = false
        car_model_ConstraintLayout.background = ContextCompat.getDrawable(requireActivity(), R.drawable.spinner_border_gray)
        car_model_auto_complete_tv.hint = getString(R.string.make_input_first_mandatory)
        car_model_auto_complete_tv.setHintTextColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
    }

    /**
     * Enables the model field; adjust the styles.
     */
    private fun enableModelInput() {
        car_model_auto_complete_tv.isEnabled = true
        car_model_ConstraintLayout.background = ContextCompat.getDrawable(requireActivity(), R.drawable.spinner_border)
        car_model_auto_complete_tv.hint = getString(R.string.car_model)
        car_model_auto_complete_tv.setHintTextColor(ContextCompat.getColor(requireActivity(), R.color.Blue_SynoTec))
        car_make_auto_complete_tv.setError(null, null) // clean any error caused by make input
    }

    /**
     * Updates visibility of the Other model by checking current state
     */
    private fun updateOtherModelVisibility() {
        // Exactly one of the model suggestion container and the other-model container is visible
        // at a time, chosen by whether carModel is the "Other" entry.
        if (isOtherModel()) {
            car_model_ConstraintLayout.visibility = View.GONE
            car_model_other_ConstraintLayout.visibility = View.VISIBLE
        } else {
            car_model_ConstraintLayout.visibility = View.VISIBLE
            car_model_other_ConstraintLayout.visibility = View.GONE
        }
    }

    /**
     * Called only from validateAndSave, after every check has passed, with the current user; any
     * exception it throws is caught there, the progress dialog is dismissed and the error is
     * logged.
     */
    protected abstract fun saveCarSettings(carOwner: CarOwner)

    /**
     * Index 0 is the car_year string, followed by the view model's years; validateAndSave treats a
     * year containing "YEAR" as unset.
     */
    private fun populateYearOptions(adapter: ArrayAdapter<CharSequence>) {
        adapter.add(getString(R.string.car_year))
        adapter.addAll(viewModel.getYearOptions())
    }

    private fun setupYearSpinner() {
        val adapter = ArrayAdapter<CharSequence>(requireActivity(), android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        populateYearOptions(adapter)
        car_yearSpinner.adapter = adapter
    }

    /**
     * The typing-delay parameter is observed against the view lifecycle. Updates are delivered
     * only while that lifecycle is active, so applyTypingThresholds runs after the synthetic views
     * exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(
            R.layout.fragment_mycarsettings, container,
            false
        )
        viewModel = CarViewModel()
        val parameterRepository = ParameterRepository()
        val carTypeAheadThresholdLiveData = parameterRepository.getCarTypeAheadThresholdParameter()
        carTypeAheadThresholdLiveData.observe(
            this.viewLifecycleOwner,
            Observer<Parameter> { parameter ->
                applyTypingThresholds(parameter)
            }
        )
        return rootView
    }

    override fun isTrackedOnResume(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        myCarSettings_LinearLayout.requestLayout()
    }

    /**
     * The order matters: adapters before populateFromArguments, which calls setMake; arguments
     * before the watchers, so loading does not reset the selection; listeners before
     * setupDirtyWatchers; dirty watchers last, so their baselines hold the loaded values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        radio_automatic.setOnClickListener { v -> onTransmissionRadioChecked(v) }
        radio_manual.setOnClickListener { v -> onTransmissionRadioChecked(v) }
        setupColorSpinner()
        setupYearSpinner()

        // The search callbacks only show and hide each field's progress bar while suggestions are
        // being fetched.
        makesAdapter = CarMakeAdapter(2, object : CarMakeAdapter.FilterClientCallback {
            override fun onSearchStarted() {
                car_make_ProgressBar.visibility = View.VISIBLE
            }

            override fun onSearchFinished() {
                car_make_ProgressBar.visibility = View.GONE
            }
        })

        modelsAdapter = CarModelAdapter(2, object : CarModelAdapter.SearchCallback {
            override fun onSearchStarted() {
                car_model_ProgressBar.visibility = View.VISIBLE
            }

            override fun onSearchFinished() {
                car_model_ProgressBar.visibility = View.GONE
            }
        })

        // Arguments mean the form is editing an existing car; without them it starts empty, with
        // the model locked.
        if (arguments != null) {
            populateFromArguments()
        } else {
            disableModelInput()
        }

        createSelectionListeners()

        setupAutocompleteViews()

        setupDirtyWatchers()

        myCarSettings_btn.setOnClickListener { validateAndSave() }
    }

    /**
     * Suggestions start after two typed characters, and the Done action just clears focus and
     * hides the keyboard (see onEditorAction).
     */
    private fun setupAutoComplete(autoCompleteTextView: AutoCompleteTextView) {
        val themeFont = Typeface.createFromAsset(requireActivity().assets, "fonts/helveticaneue_light.ttf")
        autoCompleteTextView.threshold = 2
        autoCompleteTextView.typeface = themeFont
        autoCompleteTextView.imeOptions = EditorInfo.IME_ACTION_DONE //set "Feito" button on IME
        autoCompleteTextView.setOnEditorActionListener { view, i, keyEvent ->
            onEditorAction(
                autoCompleteTextView,
                view,
                i,
                keyEvent
            )
        }
    }

    /**
     * Each watcher stores the field's text at this moment as its baseline. The spinner watchers
     * are set as the spinners' listeners and are given carColorOnItemSelected and
     * carYearOnItemSelected, which update carColor and carYear.
     */
    private fun setupDirtyWatchers() {
        formDirtyWatcher = FormDirtyWatcher()
        var dirtyTextWatcher = FormDirtyWatcher.DirtyTextWatcher(car_make_auto_complete_tv.text.toString())
        formDirtyWatcher.addDirtyTextWatcher(dirtyTextWatcher)
        car_make_auto_complete_tv.addTextChangedListener(dirtyTextWatcher)

        dirtyTextWatcher = FormDirtyWatcher.DirtyTextWatcher(car_model_auto_complete_tv.text.toString())
        formDirtyWatcher.addDirtyTextWatcher(dirtyTextWatcher)
        car_model_auto_complete_tv.addTextChangedListener(dirtyTextWatcher)

        dirtyTextWatcher = FormDirtyWatcher.DirtyTextWatcher(my_car_plate_et.text.toString())
        formDirtyWatcher.addDirtyTextWatcher(dirtyTextWatcher)
        my_car_plate_et.addTextChangedListener(dirtyTextWatcher)

        dirtyTextWatcher = FormDirtyWatcher.DirtyTextWatcher(car_model_other_et.text.toString())
        formDirtyWatcher.addDirtyTextWatcher(dirtyTextWatcher)
        car_model_other_et.addTextChangedListener(dirtyTextWatcher)

        var spinnerDirtyTextWatcher: FormDirtyWatcher.DirtySpinnerWatcher = FormDirtyWatcher.DirtySpinnerWatcher(car_color_spinner.selectedItem as String?, carColorOnItemSelected)
        formDirtyWatcher.addDirtyTextWatcher(spinnerDirtyTextWatcher)
        car_color_spinner.onItemSelectedListener = spinnerDirtyTextWatcher

        spinnerDirtyTextWatcher = FormDirtyWatcher.DirtySpinnerWatcher(car_yearSpinner.selectedItem as String?, carYearOnItemSelected)
        car_yearSpinner.onItemSelectedListener = spinnerDirtyTextWatcher
        formDirtyWatcher.addDirtyTextWatcher(spinnerDirtyTextWatcher)
    }

    /**
     * Returning false lets the platform still apply its default handling to the action.
     */
    private fun onEditorAction(autoCompleteTextView: AutoCompleteTextView, view: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            autoCompleteTextView.clearFocus()
            AndroidUtils.hideKeyboard(activity)
        }
        return false
    }

    /**
     * Transmission changes only for the button that is checked after the click; a click that
     * leaves it unchecked changes nothing.
     */
    private fun onTransmissionRadioChecked(view: View) {
        val checked = (view as RadioButton).isChecked

        when (view.getId()) {
            R.id.radio_automatic ->
                if (checked) {
                    transmission = "AUTOMATIC"
                }
            R.id.radio_manual ->
                if (checked) {
                    transmission = "MANUAL"
                }
        }
    }

    /**
     * A null parameter is ignored. Otherwise the same delay, parameter.value converted with
     * toLong, is set on both the make and model fields.
     */
    private fun applyTypingThresholds(parameter: Parameter?) {
        if (parameter == null) {
            return
        }
        car_model_auto_complete_tv.setTypingThresholdMs(parameter.value.toLong())
        car_make_auto_complete_tv.setTypingThresholdMs(parameter.value.toLong())
    }

    /**
     * Delegates to the watchers set up in setupDirtyWatchers; they compare each field with the
     * baseline captured at the end of onViewCreated.
     */
    fun isFormDirty(): Boolean {
        return formDirtyWatcher.isFormDirty()
    }

    /**
     * Every check runs and only raises invalidForm, so all field errors appear together;
     * saveCarSettings is reached only when no check failed.
     */
    fun validateAndSave() {
        val makeName = carMake?.name
        carPlate = my_car_plate_et.text.toString()
        var invalidForm = false
        // validate Make input
        if (makeName == null || makeName.trim { it <= ' ' }.isEmpty()) {
            car_make_auto_complete_tv.setError(getString(R.string.error_carMake))
            invalidForm = true
        }

        // validate Model input
        if (validateModel() || invalidForm) {
            invalidForm = true
        }

        // Only one toast appears: the year is checked only when the colour passes.
        if (carColor!!.contains("COLOR")) {
            Toast.makeText(activity, getString(R.string.error_carColor), Toast.LENGTH_SHORT).show()
            invalidForm = true
        } else if (carYear!!.contains("YEAR")) {
            Toast.makeText(activity, getString(R.string.error_carYear), Toast.LENGTH_SHORT).show()
            invalidForm = true
        }

        // check input
        if (carPlate != null && carPlate!!.trim { it <= ' ' }.length > 8) {
            my_car_plate_et.error = getString(R.string.error_carPlate)
            invalidForm = true
        }

        // This runs after the length check, so for an empty plate the "mandatory" message is the
        // error shown.
        if (carPlate == null || carPlate!!.trim { it <= ' ' }.isEmpty()) {
            my_car_plate_et.error = getString(R.string.error_carPlate_mandatory)
            invalidForm = true
        }

        if (!invalidForm) {
            try {
                AndroidUtils.hideKeyboard(activity)
                // The current user is fetched only once the form is valid.
                val carOwner: CarOwner = CurrentUserManager.getInstance().currentUser
                saveCarSettings(carOwner)
            } catch (e: Exception) {
                dismissProgressDialog()
                LogUtils.e(TAG, "Could not send Car Settings info", e)
            }

        }
    }

    /**
     * Returns true when the model input is invalid.
     */
    private fun validateModel(): Boolean {
        // validate Model input - can be autocomplete or other
        var carModelId = carModel?.id
        // An "Other" model needs non-blank text in the free-text field. Any other case, including
        // an "Other" model with a null id, only needs a model name. For example, typed text that
        // was never picked leaves carModel null, so the model field gets the error.
        if (carModelId != null && isOtherModel()) { // verify if we have even a valid selection
            val carModelOther = car_model_other_et.text.toString()
            if (carModelOther.trim { it <= ' ' }.isEmpty()) {
                car_model_other_et.error = getString(R.string.error_carModel)
                return true
            }
        } else if (carModel?.name == null) {
            car_model_auto_complete_tv.setError(getString(R.string.error_carModel))
            return true
        }
        return false
    }
}
