/*
 * Drives the sign-up screen. Form checks run synchronously and report every field through
 * SignUpView; the sign-up and Google calls run on ioScheduler and answer on mainScheduler, both
 * schedulers passed in so tests can use immediate ones. All subscriptions share one
 * CompositeDisposable, which dispose clears when the screen goes away.
 */
package signup

import app.request.GoogleLoginApi
import app.request.UserApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.domain.users.CarOwner
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.validators.EmailValidator
import com.synotec.owner.core.validators.PasswordValidator
import com.synotec.owner.data.network.parser.BaseParser
import com.synotec.owner.data.network.parser.LoginParser
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

/**
 * Checks the sign-up form and creates the account, with email and password or with a Google
 * token, telling SignUpView what to show.
 */
class SignUpPresenter(
    private val view: SignUpView,
    private val userApi: UserApi,
    private val googleLoginApi: GoogleLoginApi,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler
) {
    private val disposables = CompositeDisposable()
    private val emailValidator = EmailValidator()
    private val passwordValidator = PasswordValidator()

    /** Shows every field's error at once; true when the form can be sent. */
    fun validate(email: String, password: String, repeatPassword: String): Boolean {
        val emailOk = checkEmail(email)
        val passwordOk = if (!passwordValidator.isPasswordValid(password)) {
            view.showPasswordInvalid()
            false
        } else {
            // With an invalid e-mail, checkStrength gets emailOk false, clears the password error
            // and returns true, because strength is judged only against a valid address. Example:
            // a bad e-mail plus a valid password gives passwordOk true, yet validate still returns
            // false through emailOk.
            checkStrength(emailOk, email, password)
        }
        val repeatOk = checkRepeatPassword(password, repeatPassword)
        // All three results are worked out before being combined here, so an invalid e-mail
        // doesn't stop the password and repeat errors from showing.
        return emailOk && passwordOk && repeatOk
    }

    fun submit(email: String, password: String, referral: String?, appVersion: String) {
        val owner = CarOwner(email)
        owner.password = password
        disposables.add(
            userApi.signUp(owner, referral, appVersion)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({ view.showSignUpSuccess() }) { error ->
                    val code = error.message
                    // A referral code the backend doesn't know is shown on the referral field.
                    if (code != null && BaseParser.isPromoCodeError(code)) view.showReferralCodeError(code)
                    else view.showSignUpError(code)
                }
        )
    }

    fun onEmailOrPasswordChanged(email: String, password: String) {
        // While typing, only a valid password gets a strength verdict, so an invalid one leaves
        // whatever error is shown unchanged.
        if (passwordValidator.isPasswordValid(password)) checkStrength(emailValidator.isMailValid(email), email, password)
    }

    /** For a valid password: shows the weak-password error (with a valid e-mail) or clears it; true when it passes. */
    private fun checkStrength(emailOk: Boolean, email: String, password: String): Boolean {
        // Strength depends on the e-mail too, which is why onEmailOrPasswordChanged re-runs this
        // when either field changes.
        val weak = emailOk && !passwordValidator.isPasswordStrong(email, password)
        if (weak) view.showPasswordWeakError() else view.clearPasswordError()
        return !weak
    }

    fun onEmailChanged(email: String) {
        if (emailValidator.isMailValid(email)) view.showEmailValid()
    }

    fun onPasswordChanged(password: String, repeatPassword: String) {
        // The repeat error is cleared once both fields match and are valid; a mismatch shows
        // nothing here and waits for validate.
        if (repeatPassword == password && passwordValidator.isPasswordValid(repeatPassword)) {
            view.clearRepeatPasswordError()
        }
    }

    /** Signs up with the account Google chose: a new account is announced, a known one goes to sign-in. */
    fun onGoogleToken(token: String) {
        val context = SynoTecOwnerApplication.getAppContext()
        disposables.add(
            googleLoginApi.googleAuth(token, AndroidUtils.getDeviceId(context), AndroidUtils.getAppVersionWithoutTestExtras(context))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({ parser: LoginParser ->
                    if (parser.isNewAccount()) view.showSignUpSuccess() else view.navigateToSignIn()
                }) { error -> view.showGenericError(error) }
        )
    }

    fun dispose() {
        disposables.clear()
    }

    private fun checkEmail(email: String): Boolean {
        // Blank is tested first, so an empty field gets the required message rather than the
        // invalid one.
        return when {
            email.isBlank() -> {
                view.showEmailRequiredError()
                false
            }
            !emailValidator.isMailValid(email) -> {
                view.showInvalidEmailError()
                false
            }
            else -> {
                view.showEmailValid()
                true
            }
        }
    }

    private fun checkRepeatPassword(password: String, repeatPassword: String): Boolean {
        return when {
            // Format comes before equality: a repeat that is invalid on its own shows that error
            // even when it equals the password.
            !passwordValidator.isPasswordValid(repeatPassword) -> {
                view.showRepeatPasswordInvalid()
                false
            }
            repeatPassword != password -> {
                view.showRepeatPasswordMismatch()
                false
            }
            else -> {
                view.clearRepeatPasswordError()
                true
            }
        }
    }
}
