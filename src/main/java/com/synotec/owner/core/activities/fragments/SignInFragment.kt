/*
 * Signs a user in from an email and password form, checks the backend's answer and then loads the
 * data the app needs before handing off to a subclass. The inputs are checked locally first; only
 * valid input is sent through the injected sign-in API on an IO thread, and the result comes back
 * on the main thread. A successful login stores the user and configuration and runs a chain of
 * asynchronous steps. The chain refreshes coverage areas when the cache asks for it, then fetches
 * the user's requests, and finally either opens the change-password screen or calls
 * redirectAfterSignIn. Every Rx subscription goes into loginDisposables, which is cleared when the
 * view is destroyed. Failures at any step hide the loading state and show a snackbar whose action
 * re-runs the whole form check.
 */
package com.synotec.owner.core.activities.fragments

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.activities.BaseSynoTecActivity
import com.synotec.owner.core.coverageArea.CoverageAreaCache
import com.synotec.owner.core.domain.meta.GetCoverageAreaResponse
import com.synotec.owner.core.domain.requests.SynoTecRequest
import com.synotec.owner.core.domain.users.SynoTecUser
import com.synotec.owner.core.services.exceptions.UserIsNotRegistered
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.beConfiguration.BeConfigurationUtils
import com.synotec.owner.core.utils.preferences.PreferencesUtils
import com.synotec.owner.core.validators.EmailValidator
import com.synotec.owner.core.validators.PasswordValidator
import com.synotec.owner.data.network.parser.BaseParser
import com.synotec.owner.data.network.parser.CoverageAreaParser
import com.synotec.owner.data.network.parser.LoginParser
import com.synotec.owner.data.network.parser.RequestStatusParser
import com.synotec.owner.ui.offline.InitialFlowActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.dialogs.AppNotSupportedDialog
import app.ui.dialogs.AppVersionLowDialog
import fonts.Fonts
import app.request.CoverageRequest
import app.request.CurrentUserManager
import app.request.GoogleLoginApi
import app.request.RequestStatusApi
import app.request.SignInApi
import com.synotec.owner.R.id as ViewIds
import app.ui.ChangePasswordFragment
import java.io.IOException
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Base sign-in screen; subclasses supply the layout through layoutId and the final navigation
 * through redirectAfterSignIn, and may extend the view setup, the request handling and the
 * post-login calls through the open hooks.
 */
abstract class SignInFragment : BaseSynoTecFragment() {
    /**
     * Icons are loaded in onCreateView and are null before then; the alert icon marks an invalid
     * field and the tick marks a valid email.
     */
    private var alertIcon: Drawable? = null
    private var tickIcon: Drawable? = null
    private var versionDialog: Dialog? = null
    /**
     * Cleared, not disposed, in onDestroyView, so the same container keeps working if the fragment
     * creates a new view.
     */
    protected val loginDisposables = CompositeDisposable()

    @Inject
    lateinit var loginManager: SignInApi

    @Inject
    lateinit var coverageAreaManager: CoverageRequest

    @Inject
    lateinit var googleAuthManager: GoogleLoginApi

    @Inject
    lateinit var requestManager: RequestStatusApi
    /**
     * Created in onCreate, before any view exists, so the validation methods can rely on them.
     */
    private lateinit var emailValidator: EmailValidator
    private lateinit var passwordValidator: PasswordValidator
    /**
     * Cached from the inflated view in onCreateView, because the view getters below cannot be used
     * until onCreateView has returned its view.
     */
    private lateinit var passwordInput: TextInputEditText
    private lateinit var emailInput: TextInputEditText
    /**
     * Set only by doAutoSignIn; when true, onSignInApproved skips writing the credentials back to
     * preferences, since they were read from there.
     */
    private var autoSignIn = false

    // Views of the sign in layout, looked up in the fragment's current view
    private val email_text: TextInputEditText
        get() = view!!.findViewById(ViewIds.email_text)

    private val password_text: TextInputEditText
        get() = view!!.findViewById(ViewIds.password_text)

    private val input_email_address: TextInputLayout
        get() = view!!.findViewById(ViewIds.input_email_address)

    private val input_password: TextInputLayout
        get() = view!!.findViewById(ViewIds.input_password)

    private val sign_in_forgot: Button
        get() = view!!.findViewById(ViewIds.sign_in_forgot)

    private val btn_sign_in: Button
        get() = view!!.findViewById(ViewIds.btn_sign_in)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fills the @Inject fields; this must happen before any sign-in call touches the managers.
        SynoTecOwnerApplication.getAppComponent().injectSignInFragment(this)
    }

    /**
     * The validators are assigned before super.onCreate, so they exist even if the base class's
     * onCreate calls back into this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        passwordValidator = PasswordValidator()
        emailValidator = EmailValidator()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // layoutId comes from the subclass, so the layout must contain every id that this class
        // looks up.
        val view: View = inflater.inflate(layoutId, container, false)
        alertIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_alert_round)
        tickIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_ok)
        passwordInput = view.findViewById(ViewIds.password_text)
        emailInput = view.findViewById(ViewIds.email_text)
        // Fills the fields from saved preferences here, before onViewCreated adds the text
        // watchers, so the prefilled text triggers no validation and is ready for checkAutoSignIn.
        completeUserDataIfNeeded()
        return doOnCreateView(view)
    }

    override fun onDestroyView() {
        // Drops pending sign-in, request and area subscriptions, so their callbacks cannot touch
        // views that are gone.
        loginDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
    }

    protected abstract val layoutId: Int

    @Throws(PackageManager.NameNotFoundException::class)
    protected fun checkAutoSignIn() {
        // Runs only when the arguments carry AUTO_LOGIN_CHECK set to true; missing arguments or a
        // missing key mean no auto sign-in.
        if (arguments != null && requireArguments().getBoolean(AUTO_LOGIN_CHECK, false)) {
            doAutoSignIn()
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun checkSignInUserData() {
        // Both checks run before the combined test, so both fields show their error or valid state
        // even when the first one fails.
        val email: String = email_text.text.toString()
        val password: String = password_text.text.toString()
        val isEmailVerified = checkEmailInputAndGetResult(email)
        val isPasswordVerified = checkPasswordAndGetResult(password)
        if (isPasswordVerified && isEmailVerified) {
            sendSignInUserData(email, password)
        }
    }

    /**
     * Returns true when the password passes; otherwise it marks the field with the alert style,
     * error text and icon and returns false.
     */
    private fun checkPasswordAndGetResult(pass: String): Boolean {
        val passwordErrorText = getString(R.string.sign_in_error_password)
        // Trimming with it <= ' ' strips spaces and control characters, so a password made only of
        // blanks counts as empty.
        if (pass.trim { it <= ' ' }.isNotEmpty()) {
            // A trimmed length of 8 or more passes without the validator; for example, " abcdefgh
            // " trims to 8 characters and passes, while "abc" passes only if isPasswordValid
            // accepts it.
            if (pass.trim { it <= ' ' }.length > 7 || passwordValidator.isPasswordValid(pass)) {
                input_password.setHintTextAppearance(R.style.CustomHintCommon)
                input_password.error = null
                // A valid password clears the end icon, whereas a valid email shows the tick icon.
                password_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                input_password.setHintTextAppearance(R.style.CustomHintAlert)
                input_password.error = passwordErrorText
                password_text.setCompoundDrawablesWithIntrinsicBounds(null, null, alertIcon, null)
                return false
            }
        } else {
            input_password.setHintTextAppearance(R.style.CustomHintAlert)
            input_password.error = passwordErrorText
            password_text.setCompoundDrawablesWithIntrinsicBounds(null, null, alertIcon, null)
            return false
        }
        return true
    }

    /**
     * Same pattern as the password check, but the only rule for non-blank input is isMailValid.
     */
    private fun checkEmailInputAndGetResult(email: String): Boolean {
        val emailErrorText = getString(R.string.sign_in_error_email)
        if (email.trim { it <= ' ' }.isNotEmpty()) {
            if (emailValidator.isMailValid(email)) {
                input_email_address.setHintTextAppearance(R.style.CustomHintCommon)
                input_email_address.error = null
                email_text.setCompoundDrawablesWithIntrinsicBounds(null, null, tickIcon, null)
            } else {
                input_email_address.setHintTextAppearance(R.style.CustomHintAlert)
                input_email_address.error = emailErrorText
                email_text.setCompoundDrawablesWithIntrinsicBounds(null, null, alertIcon, null)
                return false
            }
        } else {
            input_email_address.setHintTextAppearance(R.style.CustomHintAlert)
            input_email_address.error = emailErrorText
            email_text.setCompoundDrawablesWithIntrinsicBounds(null, null, alertIcon, null)
            return false
        }
        return true
    }

    /**
     * Prefills the form only when both a saved email and a saved password are non-blank; if either
     * is blank, both fields stay empty.
     */
    private fun completeUserDataIfNeeded() {
        val mail = PreferencesUtils.getEmailSaved(activity)
        val pass = PreferencesUtils.getPasswordSaved(activity)
        if (!mail.isBlank()) {
            if (!pass.isBlank()) {
                emailInput.setText(mail)
                passwordInput.setText(pass)
            }
        }
    }

    /**
     * Assumes the host activity is a BaseSynoTecActivity; with no activity attached the !! throws.
     */
    protected fun getSharedPreferences(): SharedPreferences {
        val activity = activity as BaseSynoTecActivity?
        return activity!!.sharedPreferences
    }

    private val enteredPassword: String
        get() = password_text.text.toString()

    @Throws(PackageManager.NameNotFoundException::class)
    private fun doAutoSignIn() {
        // Set before the call so that the later onSignInApproved sees it and does not resave the
        // credentials.
        autoSignIn = true
        sendSignInUserData(email_text.text.toString(), enteredPassword)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    protected fun sendSignInUserData(emailAddress: String, password: String) {
        // With an empty password, for example an auto sign-in with nothing saved, no request is
        // made and the host InitialFlowActivity is asked to start its own sign-in flow.
        if (password.isEmpty()) {
            (activity as InitialFlowActivity).startSignIn()
        } else {
            // The progress dialog stays up until the login error handler, the low-version popup, a
            // failure, or the coverage-area request's doFinally dismisses it.
            showProgressDialog("", getString(R.string.loading_user))
            signIn(emailAddress, password)
        }
    }

    private fun signIn(email: String, password: String) {
        // Sends the device id and the app version without test extras together with the
        // credentials; the work runs on IO, and the success or error handler runs on the main
        // thread.
        loginDisposables.add(loginManager.signIn(email, password, AndroidUtils.getDeviceId(SynoTecOwnerApplication.getAppContext()),
                AndroidUtils.getAppVersionWithoutTestExtras(SynoTecOwnerApplication.getAppContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loginParser: LoginParser -> onLoginSuccess(loginParser) },
                        { throwable: Throwable -> onLoginError(throwable) }))
    }

    protected fun onLoginError(error: Throwable) {
        LogUtils.e(LOG_TAG, "Login error: " + error.message)
        // Also signs out of the Google account for every login error, so a later attempt does not
        // reuse that session.
        activity?.let { googleAuthManager.signOutGoogle(it) }
        dismissProgressDialog()
        // An error message that the parser reports as an unsupported app version gets the update
        // popup instead of the retry snackbar.
        if (BaseParser.isAppVersionNotSupported(error.message)) {
            showNotSupportedVersionPopup()
        } else {
            (if (activity != null) activity else null)?.let {
                // The snackbar action re-reads the current form fields and validates them again
                // instead of replaying the old credentials.
                val message = ErrorMessagesUtils.getErrorMessage(activity, error.message)
                (it as InitialFlowActivity).showSnackbar(message) { checkSignInUserData() }
            }
        }
    }

    protected fun onLoginSuccess(parser: LoginParser) {
        // A low version does not block sign-in: the dialog is taken down and the sign-in resumes
        // only if the user declines the update.
        if (parser.isVersionLow()) {
            dismissProgressDialog()
            (activity as InitialFlowActivity).hideLoading()
            // The listener is invoked directly from the dialog's no() with a null view, so it must
            // not use its argument.
            showLowVersionPopup(View.OnClickListener { onSignInApproved(parser) })
        } else {
            onSignInApproved(parser)
        }
    }

    private fun onSignInApproved(loginParser: LoginParser) {
        try {
            // The password typed into the form, when present, overrides the one on the returned
            // user, and that value is then saved to preferences.
            val user = loginParser.getItem()
            val passwordInputed = enteredPassword
            if (passwordInputed.isNotEmpty()) {
                user!!.password = passwordInputed
            }
            try {
                LogUtils.d(LOG_TAG, "User retrieved from backend: " + user!!.id!!)
                // loadUser is tried first; a UserIsNotRegistered exception means the user is new
                // here, so it is saved instead, and the flow continues either way.
                CurrentUserManager.getInstance().loadUser(activity, user)
            } catch (e: UserIsNotRegistered) {
                CurrentUserManager.getInstance().saveUser(activity, user)
            }
            if (!autoSignIn) {
                saveUserPreference(user!!)
            }
            // Stores the server configuration, parameters, hours of operation and marquee data
            // before the extra calls, so the later steps and redirectAfterSignIn can read them.
            BeConfigurationUtils.completeConfData(requireContext(),
                    loginParser.getConfiguration(),
                    loginParser.getParameters(),
                    loginParser.getHoursOfOperation(),
                    loginParser.getHoursMarqueeData()
            )
            // Starts the post-login chain; its final result reaches signInInnerCallback.
            makeSomeExtraCallsToServices(signInInnerCallback)
        } catch (e: UserLoadingException) {
            (activity as InitialFlowActivity).hideLoading()
            dismissProgressDialog()
            (activity as InitialFlowActivity).showSnackbar(getString(R.string.unknown_error)) { checkSignInUserData() }
        } catch (e1: Exception) {
            (activity as InitialFlowActivity).hideLoading()
            dismissProgressDialog()
            LogUtils.nonFatal(LOG_TAG, "Login failed!", e1)
            (activity as InitialFlowActivity).showSnackbar(getString(R.string.unknown_error)) { checkSignInUserData() }
        }
    }

    /**
     * The callback is kept in a field because the Rx handlers below report to it after this method
     * returns.
     */
    private fun retrieveUserRequests(jobStatusCallback: SignInInnerCallback) {
        try {
            this.jobStatusCallback = jobStatusCallback
            loginDisposables.add(requestManager.fetchRequests()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ parser: RequestStatusParser -> onJobStatusSuccess(parser) }
                    ) { throwable: Throwable -> onJobStatusError(throwable) })
        } catch (e: Exception) {
            // Only exceptions thrown while building or subscribing reach this catch; request
            // failures go to onJobStatusError.
            jobStatusCallback.onFailure()
        }
    }

    private fun onJobStatusSuccess(parser: RequestStatusParser) {
        try {
            // Lets the subclass apply the fetched request; a UserLoadingException from the hook
            // turns the whole sign-in into a failure.
            updateUserRequest(parser.item)
            LogUtils.i(LOG_TAG, "success getting user's active requests")
            jobStatusCallback.onSuccess()
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(LOG_TAG, "Error getting user's active requests", e)
            jobStatusCallback.onFailure()
        }
    }

    private fun onJobStatusError(throwable: Throwable) {
        LogUtils.nonFatal(LOG_TAG, "Failed on SignInFragment user status update service", throwable)
        jobStatusCallback.onFailure()
    }

    /**
     * Defaults to doing nothing, so subclasses that do not track requests succeed at this step.
     */
    @Throws(UserLoadingException::class)
    protected open fun updateUserRequest(request: SynoTecRequest?) {}
    private fun saveUserPreference(user: SynoTecUser) {
        // Persists the email and password that the next launch uses to prefill the form in
        // completeUserDataIfNeeded.
        PreferencesUtils.saveEmailSaved(activity, user.email)
        PreferencesUtils.savePassword(activity, user.password)
    }

    private fun showNotSupportedVersionPopup() {
        val parentFragmentManager: FragmentManager = getParentFragmentManager()
        // Declining is not possible here; the only callback opens the store page, so sign-in does
        // not go on.
        AppNotSupportedDialog.show(parentFragmentManager, object : AppNotSupportedDialog.OkCallback {
            override fun ok() {
                redirectToMarket()
            }
        })
    }

    private fun showLowVersionPopup(negativeListener: View.OnClickListener) {
        val parentFragmentManager: FragmentManager = getParentFragmentManager()
        AppVersionLowDialog.show(parentFragmentManager, object : AppVersionLowDialog.ChoiceCallback {
            override fun yes() {
                redirectToMarket()
            }

            // Choosing not to update reopens the progress dialog, because onLoginSuccess dismissed
            // it before showing this popup.
            override fun no() {
                showProgressDialog("", getString(R.string.loading_user))
                negativeListener.onClick(null)
            }
        })
    }

    /**
     * Tries the store app's details page for this package id; if no app handles that intent, it
     * opens the same page in a browser.
     */
    private fun redirectToMarket() {
        val appPackageName: String = requireActivity().getPackageName()
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (ex: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    /**
     * Hook for subclasses to set up or wrap the inflated view; the returned view becomes the
     * fragment's view.
     */
    protected open fun doOnCreateView(rootView: View): View {
        return rootView
    }

    override fun onResume() {
        super.onResume()
        if (versionDialog != null) {
            if (versionDialog!!.isShowing) {
                versionDialog!!.dismiss()
            }
        }
    }

    @Throws(UserLoadingException::class)
    protected abstract fun redirectAfterSignIn()

    override fun getGaTag(): String = "Sign in"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets fonts, keyboard and click handling, then may start auto sign-in, and only after
        // that attaches the live validators.
        val fontProvider = Fonts
        val regular: Typeface? = fontProvider.getRegularFont(activity)
        val bold: Typeface? = fontProvider.getBoldFont(activity)
        val medium: Typeface? = fontProvider.getMediumFont(activity)
        emailInput.typeface = regular
        passwordInput.typeface = regular
        sign_in_forgot.setTypeface(medium)
        passwordInput.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    checkSignInUserData()
                } catch (e: PackageManager.NameNotFoundException) {
                    LogUtils.nonFatal(LOG_TAG, APP_VERSION_WARNING, e)
                }
                AndroidUtils.hideKeyboard(requireActivity())
            }
            false
        }
        btn_sign_in.setTypeface(bold)
        btn_sign_in.setOnClickListener {
            try {
                checkSignInUserData()
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.nonFatal(LOG_TAG, APP_VERSION_WARNING, e)
            }
            AndroidUtils.hideKeyboard(requireActivity())
        }
        try {
            // Runs after onCreateView has prefilled the fields, so an auto sign-in sends the saved
            // credentials.
            checkAutoSignIn()
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.nonFatal(LOG_TAG, APP_VERSION_WARNING, e)
        }
        passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // count > 0 means characters were inserted, so deleting text never revalidates and
                // leaves the previous error or icon in place.
                if (count > 0) {
                    checkPasswordAndGetResult(passwordInput.text.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (count > 0) {
                    checkEmailInputAndGetResult(emailInput.text.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * End of the post-login chain; it decides between the change-password screen and the
     * subclass's redirect.
     */
    private val signInInnerCallback: SignInInnerCallback = object : SignInInnerCallback {
        override fun onSuccess() {
            try {
                // A user flagged for a forgotten password is sent to ChangePasswordFragment, and
                // redirectAfterSignIn is skipped.
                if (CurrentUserManager.getInstance().currentUser.isForgotPassword) {
                    (activity as InitialFlowActivity?)!!.hideLoading()
                    dismissProgressDialog()
                    val changePasswordFragment: ChangePasswordFragment = ChangePasswordFragment.newInstance()
                    (activity as InitialFlowActivity?)!!.changeFragment(changePasswordFragment, "change", true)
                } else {
                    redirectAfterSignIn()
                }
            } catch (e: UserLoadingException) {
                // A failure inside redirectAfterSignIn is only logged here; no snackbar is shown.
                LogUtils.nonFatal(LOG_TAG, "There was an error when trying to log user in.", e)
            }
        }

        override fun onFailure() {
            // Skipped once the fragment is detached; otherwise the UI updates are posted to the UI
            // thread, since callers may not be on it.
            if (isAdded) {
                getActivity()?.runOnUiThread {
                    (getActivity() as InitialFlowActivity?)!!.hideLoading()
                    dismissProgressDialog()
                    (getActivity() as InitialFlowActivity?)!!.showSnackbar(getString(R.string.unknown_error)) {
                        checkSignInUserData()
                    }
                }
            }
        }
    }
    private lateinit var jobStatusCallback: SignInInnerCallback
    /**
     * Coverage areas come first, and the request fetch runs only after they succeed or are still
     * fresh; any failure goes straight to innerCallback.onFailure.
     */
    protected open fun makeSomeExtraCallsToServices(innerCallback: SignInInnerCallback) {
        val callback: SignInInnerCallback = object : SignInInnerCallback {
            override fun onSuccess() {
                retrieveUserRequests(innerCallback)
            }

            override fun onFailure() {
                innerCallback.onFailure()
            }
        }
        // When the cached coverage data is still current, the network call is skipped and the
        // chain moves on at once.
        if (CoverageAreaCache.coverageAreaDataShouldBeUpdated(activity)) {
            getCoverageAreasData(callback)
        } else {
            callback.onSuccess()
        }
    }

    private lateinit var areasCallback: SignInInnerCallback

    private fun getCoverageAreasData(areasCallback: SignInInnerCallback) {
        // Stored for the asynchronous handlers; if subscribing throws, the exception is only
        // logged and this callback is never invoked.
        this.areasCallback = areasCallback
        try {
            loginDisposables.add(coverageAreaManager.coverageAreas
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { dismissProgressDialog() }
                    .subscribe({ coverageAreaParser: CoverageAreaParser -> onAreasSuccess(coverageAreaParser) }
                    ) { throwable: Throwable -> onAreasError(throwable) })
        } catch (e: Exception) {
            LogUtils.nonFatal(LOG_TAG, "Could not retrieve coverage area data!", e)
        }
    }

    private fun onAreasSuccess(coverageAreaParser: CoverageAreaParser) {
        LogUtils.d(LOG_TAG, "Areas retrieved successfully")
        try {
            // Wraps the parsed areas in a response model and caches it; an IOException while
            // saving fails the chain.
            val data = GetCoverageAreaResponse()
            data.setModel(coverageAreaParser.availableAreas)
            CoverageAreaCache.loadCoverageAreaData(activity, data)
            areasCallback.onSuccess()
        } catch (e: IOException) {
            LogUtils.e(LOG_TAG, "Error when saving coverage data", e)
            areasCallback.onFailure()
        }
    }

    private fun onAreasError(throwable: Throwable) {
        LogUtils.e(LOG_TAG, "Error getting areas", throwable)
        areasCallback.onFailure()
    }

    /*********************************************************************
     * InnerCallback definition for async task.
     */
    interface SignInInnerCallback {
        fun onSuccess()
        fun onFailure()
    }

    companion object {
        /**
         * Argument key that checkAutoSignIn reads to decide whether to sign in with the prefilled
         * fields.
         */
        const val AUTO_LOGIN_CHECK = "autoLoginCheck"
        private const val APP_VERSION_WARNING = "Error getting app version"
        private const val LOG_TAG = "SignInFragment"
    }
}
