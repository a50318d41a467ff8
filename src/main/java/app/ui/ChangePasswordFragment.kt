/*
 * Lets the signed-in user change their password. onCreateView binds the three fields and the send
 * button; when the fromForgot argument set by newInstance is present, it also prefills the old
 * password from the current user. onViewCreated then takes a snapshot of the field text for dirty
 * tracking. The button runs validateAndSubmit, which either shows the first failing check as a
 * field error or calls submitChange. submitChange sends the change on an IO scheduler, and on
 * success onPasswordChanged stores the new password and navigates away.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.profile.ProfileListFragment
import app.request.CurrentUserManager
import app.request.UserApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.components.FormDirtyWatcher
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.preferences.PreferencesUtils
import com.synotec.owner.core.validators.PasswordValidator
import com.synotec.owner.ui.shared.main.MainActivity
import javax.inject.Inject
import app.schedulers.MainSchedulers
import app.schedulers.IoSchedulers

class ChangePasswordFragment : BaseSynoTecFragment() {

    /**
     * Injected in onAttach, so it is set before any click can reach submitChange.
     */
    @Inject
    lateinit var userManager: UserApi

    /**
     * Created in onCreate, so it is non-null by the time the send button can run
     * validateAndSubmit.
     */
    private var passwordValidator: PasswordValidator? = null
    /**
     * The ACCOUNTSETTINGS argument, read in onCreateView. onPasswordChanged uses it to choose
     * where to go after success.
     */
    private var accountSettings: String? = null

    private lateinit var formDirtyWatcher: FormDirtyWatcher

    private lateinit var oldPasswordField: EditText
    private lateinit var newPasswordField: EditText
    private lateinit var repeatNewPasswordField: EditText

    /**
     * Captured at submit time, so the same strings are sent, saved to preferences and set on the
     * user even if the fields are edited meanwhile.
     */
    private var oldPasswordValue: String? = null
    private var newPasswordValue: String? = null

    /**
     * Each watcher is seeded with the field's current text, so a prefilled old password counts as
     * the baseline and not as an edit. The fields must already be bound, which is why this runs
     * from onViewCreated.
     */
    private fun setupDirtyWatchers() {
        formDirtyWatcher = FormDirtyWatcher()
        formDirtyWatcher.addDirtyTextWatcher(FormDirtyWatcher.DirtyTextWatcher(oldPasswordField.text.toString())
            .also { oldPasswordField.addTextChangedListener(it) })
        formDirtyWatcher.addDirtyTextWatcher(FormDirtyWatcher.DirtyTextWatcher(newPasswordField.text.toString())
            .also { newPasswordField.addTextChangedListener(it) })
        formDirtyWatcher.addDirtyTextWatcher(FormDirtyWatcher.DirtyTextWatcher(repeatNewPasswordField.text.toString())
            .also { repeatNewPasswordField.addTextChangedListener(it) })
    }

    /**
     * Checks run in order and only the first failure sets an error, so one tap flags at most one
     * field. Trimming drops leading and trailing characters up to and including space, so "  abc
     * " is judged as "abc", but the untrimmed values are what get sent.
     */
    fun validateAndSubmit() {
        oldPasswordValue = oldPasswordField.text.toString()
        newPasswordValue = newPasswordField.text.toString()
        val repeatNewPassword = repeatNewPasswordField.text.toString()

        if (oldPasswordValue!!.trim { it <= ' ' }.isEmpty()) {
            oldPasswordField.error = getString(R.string.old_password_required)
        } else if (oldPasswordValue!!.trim { it <= ' ' }.length <= 7) {
            oldPasswordField.error = getString(R.string.invalid_new_password)
        } else if (newPasswordValue!!.trim { it <= ' ' }.isEmpty()) {
            newPasswordField.error = getString(R.string.new_password_required)
        } else if (newPasswordValue!!.trim { it <= ' ' }.length <= 7 && !passwordValidator!!.isPasswordValid(newPasswordValue)) {
            newPasswordField.error = getString(R.string.invalid_new_password)
        } else if (repeatNewPassword.trim { it <= ' ' }.isEmpty()) {
            repeatNewPasswordField.error = getString(R.string.repeat_new_password_required)
        } else if (!passwordValidator!!.isPasswordValid(repeatNewPassword)) {
            repeatNewPasswordField.error = getString(R.string.invalid_new_password)
        } else if (repeatNewPassword != newPasswordValue) {
            repeatNewPasswordField.error = getString(R.string.invalid_repeat_password)
        } else {
            submitChange()
        }
    }

    private fun showPasswordChangeError(e: Throwable) {
        LogUtils.e(TAG, "Password change error", e)
        Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, e.message), Toast.LENGTH_SHORT).show()
    }

    /**
     * formDirtyWatcher is lateinit and created in onViewCreated, so calling this earlier throws.
     */
    fun isFormDirty(): Boolean {
        return formDirtyWatcher.isFormDirty()
    }

    private fun submitChange() {
        AndroidUtils.hideKeyboard(activity)
        // The dialog is dismissed in doFinally, so it closes after either success or error.
        showProgressDialog("", getString(R.string.sending_data))
        try {
            // If reading the current user raises UserLoadingException, the catch below logs it and
            // no request is sent.
            val user = CurrentUserManager.getInstance().currentUser
            // The call runs on the IO scheduler, while the callbacks run on the main scheduler so
            // they can show toasts and change fragments.
            userManager.changePassword(user.email, oldPasswordValue, newPasswordValue)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .doFinally { dismissProgressDialog() }
                .subscribe({ onPasswordChanged() }) { error -> showPasswordChangeError(error) }
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(TAG, "No user data could be retrieved! No user logged in!", e)
        }
    }

    private fun onPasswordChanged() {
        LogUtils.d(TAG, "Password changed!")
        // Saved before the in-memory user is updated, so preferences hold the new password even
        // when no user can be loaded below.
        PreferencesUtils.savePassword(activity, newPasswordValue)

        try {
            CurrentUserManager.getInstance().currentUser.setPassword(newPasswordValue)
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(TAG, "Password could not be changed. No user logged in!", e)
        }
        // Replaces the profile container's fragment when the argument contains ACCOUNTSETTINGS;
        // otherwise it finishes this activity and starts MainActivity.
        if(accountSettings?.contains("ACCOUNTSETTINGS") == true){
            changeFragmentWithoutBack(R.id.root_frame_profile, ProfileListFragment(), "profileDynamic")
        }
        else{
            requireActivity().finish()
            MainActivity.start(activity)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        SynoTecOwnerApplication.getAppComponent().injectChangePasswordFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        passwordValidator = PasswordValidator()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_change_new_password_owner, container, false)

        oldPasswordField = rootView.findViewById(R.id.editTextOldPassword)
        newPasswordField = rootView.findViewById(R.id.editTextNewPassword)
        repeatNewPasswordField = rootView.findViewById(R.id.editTextRepeatNewPassword)
        try {
            val bundle = arguments
            if(bundle != null){
                accountSettings = bundle.getString("ACCOUNTSETTINGS")
                // Only newInstance sets fromForgot, so a fragment built with the plain constructor
                // leaves the old password empty.
                if(bundle.getBoolean("fromForgot")){
                    oldPasswordField.setText(CurrentUserManager.getInstance().currentUser.password)
                }
            }
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(TAG, "Error when setting old password after redirect from forgot password", e)
        }
        val sendButton = rootView.findViewById<Button>(R.id.button_send_change_password)
        sendButton.setOnClickListener { validateAndSubmit() }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupDirtyWatchers()
    }

    override fun getGaTag(): String {
        return "Change password"
    }

    companion object {

        private val TAG = ChangePasswordFragment::class.java.simpleName

        /**
         * Marks the screen as reached from forgot password, so onCreateView prefills the old
         * password. ACCOUNTSETTINGS is not set here, so success leads to MainActivity.
         */
        fun newInstance(): ChangePasswordFragment {
            val myFragment = ChangePasswordFragment()
            val bundle = Bundle()
            bundle.putBoolean("fromForgot", true)
            myFragment.arguments = bundle
            return myFragment
        }
    }
}
