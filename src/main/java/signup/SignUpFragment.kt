/*
 * Collects an email, password, repeated password and optional referral code, and leaves checking
 * and account creation to a SignUpPresenter that is built in onCreate from the injected services.
 * Text watchers send each edit to the presenter, which calls back the SignUpView methods here;
 * those set the error text, the hint style and the trailing icon on the matching field. The
 * sign-up button hides the keyboard, validates through the presenter and checks connectivity
 * before it shows a progress dialog and calls presenter.submit. Each result callback that ends a
 * request dismisses that dialog. Google sign-in is started by the host activity, and its token
 * returns through onSuccess to the presenter.
 */
package signup

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat

import app.request.GoogleLoginApi
import app.request.UserApi
import com.synotec.owner.R.id as ViewIds
import app.ui.dialogs.AccountCreatedDialog
import app.ui.dialogs.AuthResultListener
import app.ui.dialogs.SignInFragment2

import fonts.Fonts
import style.GoogleButtonStyler

import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.utils.AlertUtils
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.ui.offline.InitialFlowActivity
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import analytics.Analytics

import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Acts as the SignUpView for the presenter and as the AuthResultListener for the Google sign-in
 * result relayed by the host activity; several methods cast the activity to InitialFlowActivity,
 * so the fragment has to live in one.
 */
class SignUpFragment : BaseSynoTecFragment(), SignUpView, AuthResultListener {

    /**
     * Filled by the app component in onAttach and only read when onCreate builds the presenter.
     */
    @Inject
    lateinit var userManager: UserApi

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var googleAuthManager: GoogleLoginApi

    /**
     * Holds the no-connection alert so that its button handler can dismiss it; stays null until
     * that alert is first shown.
     */
    private var dialog: Dialog? = null
    /**
     * Loaded in onCreateView; errorIcon marks any failing field, while okIcon is used only to mark
     * a valid email.
     */
    private var errorIcon: Drawable? = null
    private var okIcon: Drawable? = null
    /**
     * Assigned in onCreate, so nothing may use it before then; it is disposed in onDestroy.
     */
    private lateinit var presenter: SignUpPresenter

    companion object {
        /**
         * Log tag for the failures this fragment reports through LogUtils.
         */
        private val TAG = SignUpFragment::class.java.simpleName
    }

    /**
     * Runs when the sign-up button is pressed: nothing is sent if validation fails, and an offline
     * device gets an alert instead of a request.
     */
    private fun validateAndSubmit() {
        // Runs first so the keyboard is hidden whichever branch follows.
        AndroidUtils.hideKeyboard(requireActivity())

        // A false result stops here; which field errors appear is decided inside
        // presenter.validate.
        if (!validateForm()) {
            return
        }

        if (AndroidUtils.isNetworkConnected(activity)) {
            submitSignUp()
        } else {
            // The button lambda reads the dialog field, which is assigned before the user can
            // press the button.
            dialog = AlertUtils.showNeutralAlertDialog(
                requireActivity(),
                getString(R.string.no_internet_connection),
                getString(R.string.network_error)
            ) { _: View ->
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Passes the current text of the three fields to the presenter; the referral code takes no
     * part in this check.
     */
    private fun validateForm(): Boolean {
        val emailText = requireView().findViewById<TextInputEditText>(ViewIds.emailInput).text.toString()
        val passwordText =
            requireView().findViewById<TextInputEditText>(ViewIds.passwordInput).text.toString()
        val repeatPasswordText =
            requireView().findViewById<TextInputEditText>(ViewIds.repeatPasswordInput).text.toString()

        return presenter.validate(emailText, passwordText, repeatPasswordText)
    }

    /**
     * Called from submitSignUp's catch block; the snackbar's retry action calls submitSignUp
     * directly, which skips validation and the connectivity check.
     */
    private fun handleSignUpFailure(e: Exception) {
        dismissProgressDialog()
        (activity as InitialFlowActivity).showSnackbar(getString(R.string.contact_about_error)) { submitSignUp() }
        LogUtils.nonFatal(TAG, "Could not create user!", e)
    }

    /**
     * Sends the email, password and referral code but not the repeated password; an empty referral
     * code becomes null, so "" is sent as null and "ABC" as "ABC".
     */
    private fun submitSignUp() {
        val emailText = requireView().findViewById<TextInputEditText>(ViewIds.emailInput).text.toString()
        val passwordText =
            requireView().findViewById<TextInputEditText>(ViewIds.passwordInput).text.toString()
        val referralCodeText =
            requireView().findViewById<TextInputEditText>(ViewIds.referralCodeInput).text.toString()
        try {
            // The progress dialog is shown before presenter.submit so that the presenter's result
            // callbacks have a dialog to dismiss.
            showProgressDialog("", getString(R.string.creating_new_user))

            presenter.submit(
                emailText,
                passwordText,
                if (referralCodeText.isEmpty()) null else referralCodeText,
                AndroidUtils.getAppVersionWithoutTestExtras(activity)
            )
        } catch (e: PackageManager.NameNotFoundException) {
            // Handles a PackageManager.NameNotFoundException raised inside the try block;
            // handleSignUpFailure dismisses the progress dialog that was shown above.
            handleSignUpFailure(e)
        }
    }

    /**
     * Treats the argument as an error code and maps it to text with ErrorMessagesUtils; the
     * snackbar's retry action submits again without validating.
     */
    private fun showErrorDialog(errorCode: String?) {
        val errorMessage = ErrorMessagesUtils.getErrorMessage(activity, errorCode)
        (activity as InitialFlowActivity).showSnackbar(errorMessage) { submitSignUp() }
    }

    /**
     * Replaces this screen with the sign-in fragment under the tag "signIn".
     */
    private fun openSignInScreen() {
        val fragment = SignInFragment2.newInstance()
        (activity as InitialFlowActivity).changeFragment(fragment, "signIn")
    }

    /**
     * Every error setter follows the same pattern: alert hint style, message on the layout and
     * error icon at the end of the input; showEmailValid undoes it for the email field.
     */
    override fun showEmailRequiredError() {
        requireView().findViewById<TextInputLayout>(ViewIds.emailLayout)
            .setHintTextAppearance(R.style.CustomHintAlert)
        requireView().findViewById<TextInputLayout>(ViewIds.emailLayout)
            .error = getString(R.string.enter_email_address)
        requireView().findViewById<TextInputEditText>(ViewIds.emailInput)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null)
    }

    /**
     * Differs from the required-email error only in its message.
     */
    override fun showInvalidEmailError() {
        requireView().findViewById<TextInputLayout>(ViewIds.emailLayout)
            .setHintTextAppearance(R.style.CustomHintAlert)
        requireView().findViewById<TextInputLayout>(ViewIds.emailLayout)
            .error = getString(R.string.enter_valid_email_address)
        requireView().findViewById<TextInputEditText>(ViewIds.emailInput)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null)
    }


    /**
     * The weak and invalid password errors share a layout and differ only in their message;
     * clearPasswordError resets both.
     */
    override fun showPasswordWeakError() {
        requireView().findViewById<TextInputLayout>(ViewIds.passwordLayout)
            .setHintTextAppearance(R.style.CustomHintAlert)
        requireView().findViewById<TextInputLayout>(ViewIds.passwordLayout)
            .error = getString(R.string.password_not_safe)
        requireView().findViewById<TextInputEditText>(ViewIds.passwordInput)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null)
    }

    /**
     * Hides both the activity's loading indicator and the progress dialog before showing the
     * server message as a snackbar that offers a retry.
     */
    override fun showSignUpError(message: String?) {
        (activity as InitialFlowActivity).hideLoading()
        dismissProgressDialog()
        showErrorDialog(message)
    }

    /**
     * Ends the loading state in the same way as the error path, then switches to sign-in instead
     * of showing a message.
     */
    override fun navigateToSignIn() {
        (activity as InitialFlowActivity).hideLoading()
        dismissProgressDialog()
        openSignInScreen()
    }

    /**
     * The message goes through ErrorMessagesUtils, so it is treated as an error code.
     */
    override fun showReferralCodeError(message: String?) {
        (activity as InitialFlowActivity).hideLoading()
        // Ends both loading indicators before marking the field, as the other request results do.
        dismissProgressDialog()
        requireView().findViewById<TextInputLayout>(ViewIds.referralCodeLayout)
            .setHintTextAppearance(R.style.CustomHintAlert)
        requireView().findViewById<TextInputLayout>(ViewIds.referralCodeLayout).error =
            ErrorMessagesUtils.getErrorMessage(activity, message)
        // Set explicitly here and turned off again in clearReferralCodeError.
        requireView().findViewById<TextInputLayout>(ViewIds.referralCodeLayout).isErrorEnabled = true
        requireView().findViewById<TextInputEditText>(ViewIds.referralCodeInput)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null)
    }

    /**
     * Uses view?. so that a call without a view does nothing, while the other setters use
     * requireView, which throws IllegalStateException when there is no view.
     */
    override fun clearReferralCodeError() {
        view?.findViewById<TextInputLayout>(ViewIds.referralCodeLayout)
            ?.setHintTextAppearance(R.style.CustomHintCommon)
        view?.findViewById<TextInputLayout>(ViewIds.referralCodeLayout)?.error = null
        view?.findViewById<TextInputLayout>(ViewIds.referralCodeLayout)?.isErrorEnabled = false
        view?.findViewById<TextInputEditText>(ViewIds.referralCodeInput)
            ?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Injection has to happen here because onAttach runs before onCreate, which reads the injected
     * fields to build the presenter.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        SynoTecOwnerApplication.getAppComponent().injectSignUpFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the I/O scheduler and the Android main-thread scheduler; which work runs on which
        // is decided inside the presenter.
        presenter = SignUpPresenter(
            this,
            userManager,
            googleAuthManager,
            Schedulers.io(),
            AndroidSchedulers.mainThread(),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = inflater.inflate(R.layout.fragment_signup, container, false)
        // Loaded once for each view creation and reused by every field setter.
        errorIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_alert_round)
        okIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_ok)
        return layout
    }


    /**
     * Releases the presenter in the same lifecycle step pair in which it was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The light font goes to the four inputs and the regular font to the sign-up button.
        val lightFontFamily = Fonts.getLightFont(activity)
        val regularFontFamily = Fonts.getRegularFont(activity)
        requireView().findViewById<TextInputEditText>(ViewIds.emailInput).typeface = lightFontFamily
        requireView().findViewById<TextInputEditText>(ViewIds.passwordInput).typeface = lightFontFamily
        requireView().findViewById<TextInputEditText>(ViewIds.referralCodeInput).typeface = lightFontFamily
        requireView().findViewById<TextInputEditText>(ViewIds.repeatPasswordInput).typeface = lightFontFamily
        requireView().findViewById<Button>(ViewIds.signUpButton).typeface = regularFontFamily
        // Every password edit reports both the email and the password, so the presenter can
        // re-check the pair; edits to this field never reach onPasswordChanged.
        requireView().findViewById<TextInputEditText>(ViewIds.passwordInput)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                    // The email field is reached through getView()? so that a call without a view
                    // skips the report, but the password is read with requireView.
                    getView()?.findViewById<TextInputEditText>(ViewIds.emailInput)?.let {
                        presenter.onEmailOrPasswordChanged(
                            it.text.toString(),
                            requireView().findViewById<TextInputEditText>(ViewIds.passwordInput).text.toString()
                        )
                    }
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {}
            })

        // Email edits pass only the email text to the presenter.
        requireView().findViewById<TextInputEditText>(ViewIds.emailInput).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                getView()?.findViewById<TextInputEditText>(ViewIds.emailInput)?.let {
                    presenter.onEmailChanged(it.text.toString())
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })

        // Edits to the repeat field send the password together with the repeated password, so the
        // presenter can compare the two.
        requireView().findViewById<TextInputEditText>(ViewIds.repeatPasswordInput)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                    getView()?.findViewById<TextInputEditText>(ViewIds.passwordInput)?.let {
                        presenter.onPasswordChanged(
                            it.text.toString(),
                            requireView().findViewById<TextInputEditText>(ViewIds.repeatPasswordInput).text.toString()
                        )
                    }
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {}
            })

        // This watcher never calls the presenter; the referral error is only cleared locally.
        requireView().findViewById<TextInputEditText>(ViewIds.referralCodeInput)
            .addTextChangedListener(object : TextWatcher {
                // Zero inserted characters means the edit only removed text, so any deletion, not
                // just emptying the field, clears the error.
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Clearing the field removes its server-side error
                    if (count == 0) {
                        // For example, deleting one character from "ABC" gives count 0 and clears
                        // the error, while typing "D" gives count 1 and keeps it.
                        clearReferralCodeError()
                    }
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {}
            })
        // Submission is started only by this button.
        requireView().findViewById<Button>(ViewIds.signUpButton).setOnClickListener { validateAndSubmit() }
        // Gives the Google button the sign-up label.
        GoogleButtonStyler.style(
            requireView().findViewById(ViewIds.googleSignIn),
            this.getString(R.string.sign_up_with_google)
        )
        // The host activity runs the Google flow, and its result comes back through onSuccess or
        // onFailure.
        requireView().findViewById<SignInButton>(ViewIds.googleSignIn)
            .setOnClickListener { (activity as InitialFlowActivity).startSignIn() }
    }

    /**
     * The only success state that shows okIcon; it also restores the normal hint style and turns
     * the error off.
     */
    override fun showEmailValid() {
        requireView().findViewById<TextInputLayout>(ViewIds.emailLayout)
            .setHintTextAppearance(R.style.CustomHintCommon)
        requireView().findViewById<TextInputLayout>(ViewIds.emailLayout).error = null
        requireView().findViewById<TextInputLayout>(ViewIds.emailLayout).isErrorEnabled = false
        requireView().findViewById<TextInputEditText>(ViewIds.emailInput)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, okIcon, null)
    }

    /**
     * The mismatch and invalid errors share the repeat layout, and the presenter decides which one
     * applies; clearRepeatPasswordError resets both.
     */
    override fun showRepeatPasswordMismatch() {
        requireView().findViewById<TextInputLayout>(ViewIds.repeatPasswordLayout)
            .setHintTextAppearance(R.style.CustomHintAlert)
        requireView().findViewById<TextInputLayout>(ViewIds.repeatPasswordLayout)
            .error = getString(R.string.repeat_password_should_coincide)
        requireView().findViewById<TextInputEditText>(ViewIds.repeatPasswordInput)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null)
    }


    /**
     * A Google failure is logged and the loading indicators are hidden; no message is shown to the
     * user.
     */
    override fun onFailure(e: ApiException) {
        LogUtils.e(TAG, "Login error: " + e.message)
        (activity as InitialFlowActivity).hideLoading()
        dismissProgressDialog()
    }


    /**
     * The screen name this fragment reports to its base class.
     */
    override fun getGaTag(): String {
        return "Sign up"
    }

    /**
     * Removes the trailing icon completely instead of showing okIcon.
     */
    override fun clearPasswordError() {
        requireView().findViewById<TextInputLayout>(ViewIds.passwordLayout)
            .setHintTextAppearance(R.style.CustomHintCommon)
        requireView().findViewById<TextInputLayout>(ViewIds.passwordLayout).error = null
        requireView().findViewById<TextInputLayout>(ViewIds.passwordLayout).isErrorEnabled = false
        requireView().findViewById<TextInputEditText>(ViewIds.passwordInput)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Once the account exists the loading indicators are hidden and the screen is tracked; the
     * dialog's OK button opens sign-in.
     */
    override fun showSignUpSuccess() {

        (activity as InitialFlowActivity).hideLoading()
        dismissProgressDialog()

        Analytics.trackScreen(activity, "Sign up success dialog")
        AccountCreatedDialog.show(
            parentFragmentManager,
            object : AccountCreatedDialog.OkCallback {
                override fun ok() {
                    openSignInScreen()
                }
            }
        )
    }

    override fun clearRepeatPasswordError() {
        requireView().findViewById<TextInputLayout>(ViewIds.repeatPasswordLayout)
            .setHintTextAppearance(R.style.CustomHintCommon)
        requireView().findViewById<TextInputLayout>(ViewIds.repeatPasswordLayout).error = null
        requireView().findViewById<TextInputLayout>(ViewIds.repeatPasswordLayout).isErrorEnabled = false
        requireView().findViewById<TextInputEditText>(ViewIds.repeatPasswordInput)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Uses the same message as showPasswordInvalid, but on the repeat field.
     */
    override fun showRepeatPasswordInvalid() {
        requireView().findViewById<TextInputLayout>(ViewIds.repeatPasswordLayout)
            .setHintTextAppearance(R.style.CustomHintAlert)
        requireView().findViewById<TextInputLayout>(ViewIds.repeatPasswordLayout)
            .error = getString(R.string.password_invalid)
        requireView().findViewById<TextInputEditText>(ViewIds.repeatPasswordInput)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null)
    }

    /**
     * The throwable's message is treated as an error code, and unlike showSignUpError the snackbar
     * offers no retry.
     */
    override fun showGenericError(error: Throwable) {

        (activity as InitialFlowActivity).hideLoading()
        dismissProgressDialog()

        (activity as InitialFlowActivity).showSnackbar(
            ErrorMessagesUtils.getErrorMessage(
                activity,
                error.message
            )
        )
    }

    /**
     * Differs from showPasswordWeakError only in its message.
     */
    override fun showPasswordInvalid() {
        requireView().findViewById<TextInputLayout>(ViewIds.passwordLayout)
            .setHintTextAppearance(R.style.CustomHintAlert)
        requireView().findViewById<TextInputLayout>(ViewIds.passwordLayout)
            .error = getString(R.string.password_invalid)
        requireView().findViewById<TextInputEditText>(ViewIds.passwordInput)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null)
    }

    /**
     * Passes the Google token on to the presenter, which takes over from there.
     */
    override fun onSuccess(token: String?) {
        presenter.onGoogleToken(token!!)
    }
}
