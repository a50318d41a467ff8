/*
 * Shared base for the profile add and edit screens: it inflates the form, prefills it, tracks
 * edits and validates before handing off to a subclass. onViewCreated calls initViews, which fills
 * fields from the fragment arguments, then from the current user's names through loadUserInfo, and
 * only then attaches dirty watchers, so each watcher's baseline is the prefilled text. The save
 * button hides the keyboard and runs validateAndSubmit. That method captures the first name, last
 * name and unmasked phone into protected properties that subclasses read in submitProfile.
 * submitProfile is called only when all three are non-blank and after a progress dialog is shown,
 * and the dialog is then dismissed by the subclass.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.request.CurrentUserManager
import com.synotec.owner.R.id as ViewIds
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.components.FormDirtyWatcher
import com.synotec.owner.core.components.PhoneEditText
import com.synotec.owner.core.domain.users.SynoTecUser
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.PhoneUtils

abstract class BaseProfileFragment : BaseSynoTecFragment() {

    /**
     * Null until arguments exist; otherwise holds the "id" argument, which is 0 when that key is
     * absent.
     */
    protected var userId: Long? = null
    private set

    /**
     * Created in attachDirtyWatchers, so calling isFormDirty before the view exists throws an
     * uninitialized-property error.
     */
    private lateinit var formDirtyWatcher: FormDirtyWatcher

    /**
     * firstNames, lastNames and phone are written only by validateAndSubmit, and subclasses read
     * them afterwards in submitProfile.
     */
    protected var firstNames: String? = null
    private set

    protected var lastNames: String? = null
    private set

    protected var phone: String? = null
    private set

    private fun initViews() { //Set myProfile data edit text
        // While a finger is down, the comments field asks its ancestors not to intercept touches,
        // so a container cannot take its scroll gesture. It releases that request on ACTION_UP.
        // Returning false lets the EditText still handle the event normally.
        requireView().findViewById<EditText>(ViewIds.commentsEditText).setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Masking drops the pointer-index bits so the comparison matches ACTION_UP for any
            // pointer.
            if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        requireView().findViewById<Button>(ViewIds.saveButton).setOnClickListener { onSaveClicked(it) }

        if (arguments != null) {
            val phoneString = requireArguments().getString("phone")
            // An empty or missing phone argument leaves the phone field's current content
            // untouched.
            if (!phoneString.isNullOrEmpty()) {
                requireView().findViewById<PhoneEditText>(ViewIds.phoneEditText).setText(phoneString)
            }
            requireView().findViewById<EditText>(ViewIds.firstNameEditText).setText(requireArguments().getString("firstMame"))
            requireView().findViewById<EditText>(ViewIds.lastNameEditText).setText(requireArguments().getString("lastName"))
            requireView().findViewById<EditText>(ViewIds.commentsEditText).setText(requireArguments().getString("comments"))
            // Bundle.getLong returns 0 for a missing key, so userId is never null once arguments
            // exist.
            userId = requireArguments().getLong("id")
        }

        // Runs after the argument prefill, so by default the current user's names replace argument
        // names whenever the user has them.
        loadUserInfo()

        // Attached last so the programmatic setText calls above are not counted as user edits.
        attachDirtyWatchers()

        requireView().findViewById<PhoneEditText>(ViewIds.phoneEditText).setOnClickListener { clearPhoneError(it) }
        requireView().findViewById<EditText>(ViewIds.lastNameEditText).setOnClickListener { clearLastNameError(it) }
        requireView().findViewById<EditText>(ViewIds.firstNameEditText).setOnClickListener { clearFirstNameError(it) }
    }

    private fun onSaveClicked(view: View) {
        //Hide keyboard
        AndroidUtils.hideKeyboard(activity)
        validateAndSubmit()
    }

    private fun clearPhoneError(view: View) {
        requireView().findViewById<PhoneEditText>(ViewIds.phoneEditText).error = null
    }

    private fun clearLastNameError(view: View) {
        requireView().findViewById<EditText>(ViewIds.lastNameEditText).error = null
    }

    private fun clearFirstNameError(view: View) {
        requireView().findViewById<EditText>(ViewIds.firstNameEditText).error = null
    }

    private fun attachDirtyWatchers() {
        // A new watcher is created on each view creation, so the dirty state resets along with the
        // view.
        formDirtyWatcher = FormDirtyWatcher()

        val firstNameDirtyWatcher =
            FormDirtyWatcher.DirtyTextWatcher(requireView().findViewById<EditText>(ViewIds.firstNameEditText).text.toString())
        formDirtyWatcher.addDirtyTextWatcher(firstNameDirtyWatcher)
        requireView().findViewById<EditText>(ViewIds.firstNameEditText).addTextChangedListener(firstNameDirtyWatcher)

        val lastNameDirtyWatcher =
            FormDirtyWatcher.DirtyTextWatcher(requireView().findViewById<EditText>(ViewIds.lastNameEditText).text.toString())
        formDirtyWatcher.addDirtyTextWatcher(lastNameDirtyWatcher)
        requireView().findViewById<EditText>(ViewIds.lastNameEditText).addTextChangedListener(lastNameDirtyWatcher)

        val phoneDirtyWatcher =
            FormDirtyWatcher.DirtyTextWatcher(requireView().findViewById<PhoneEditText>(ViewIds.phoneEditText).text.toString())
        requireView().findViewById<PhoneEditText>(ViewIds.phoneEditText).addTextChangedListener(phoneDirtyWatcher)
        formDirtyWatcher.addDirtyTextWatcher(phoneDirtyWatcher)

        val commentsDirtyWatcher =
            FormDirtyWatcher.DirtyTextWatcher(requireView().findViewById<EditText>(ViewIds.commentsEditText).text.toString())
        requireView().findViewById<EditText>(ViewIds.commentsEditText).addTextChangedListener(commentsDirtyWatcher)
        formDirtyWatcher.addDirtyTextWatcher(commentsDirtyWatcher)
    }

    fun isFormDirty(): Boolean = formDirtyWatcher.isFormDirty

    protected open fun loadUserInfo() {
        try {
            val carOwner = CurrentUserManager.getInstance().currentUser
            if (carOwner.hasFirstNames()) {
                requireView().findViewById<EditText>(ViewIds.firstNameEditText).setText(carOwner.firstNames)
            }
            if (carOwner.hasLastNames()) {
                requireView().findViewById<EditText>(ViewIds.lastNameEditText).setText(carOwner.lastNames)
            }
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(TAG, "Error getting user information", e)
        }
    }

    fun validateAndSubmit() {
        var hasError = false
        // toString never returns null, so the null checks below always pass and only the blank
        // test decides. Trimming by <= ' ' strips spaces and control characters, so "  " becomes
        // "" and flags an error.
        firstNames = requireView().findViewById<EditText>(ViewIds.firstNameEditText).text.toString()
        lastNames = requireView().findViewById<EditText>(ViewIds.lastNameEditText).text.toString()
        // The blank test below applies to the result of removeMaskValues, not to the displayed
        // text.
        phone = PhoneUtils.removeMaskValues(requireView().findViewById<PhoneEditText>(ViewIds.phoneEditText).text.toString())

        // All three fields are checked without returning early, so every blank field shows its
        // error at once.
        if (firstNames != null && firstNames!!.trim { it <= ' ' }.isEmpty()) {
            requireView().findViewById<EditText>(ViewIds.firstNameEditText).error = getString(R.string.error_FirstName)
            hasError = true
        }
        if (lastNames != null && lastNames!!.trim { it <= ' ' }.isEmpty()) {
            requireView().findViewById<EditText>(ViewIds.lastNameEditText).error = getString(R.string.error_LastName)
            hasError = true
        }

        if (phone != null && phone!!.trim { it <= ' ' }.isEmpty()) {
            requireView().findViewById<PhoneEditText>(ViewIds.phoneEditText).error = getString(R.string.error_Phone)
            hasError = true
        }

        if (!hasError) {
            try {
                // The dialog is opened before submitProfile, which then owns dismissing it on
                // every path.
                showProgressDialog("", getString(R.string.saving_profile_information))
                val currentUser = CurrentUserManager.getInstance().currentUser
                submitProfile(currentUser)
                LogUtils.i(TAG, "Account data sent")
            } catch (e: Exception) {
                LogUtils.nonFatal(TAG, "Could not send profile update", e)
                Toast.makeText(activity, getString(R.string.error_sending_data), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Both subclasses inflate this same layout and hide parts of it in their own onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_myaccountsettings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Called only after validation passes; firstNames, lastNames and phone are already set at that
     * point.
     */
    protected abstract fun submitProfile(synoTecUser: SynoTecUser)

    override fun isTrackedOnResume(): Boolean = false

    companion object {
        /**
         * Subclasses log with this tag, so their entries carry BaseProfileFragment's simple name.
         */
        val TAG: String = BaseProfileFragment::class.java.simpleName
    }
}
