/*
 * Callbacks that SignUpFragment implements to show field validation states and sign-up results;
 * the fragment passes itself to SignUpPresenter as this view.
 */
package signup

interface SignUpView {
    fun showEmailRequiredError()
    fun showInvalidEmailError()
    fun showPasswordWeakError()
    fun showSignUpError(message: String?)
    fun navigateToSignIn()
    fun showReferralCodeError(message: String?)
    fun clearReferralCodeError()
    fun showEmailValid()
    fun showRepeatPasswordMismatch()
    fun clearPasswordError()
    fun showSignUpSuccess()
    fun clearRepeatPasswordError()
    fun showRepeatPasswordInvalid()
    fun showGenericError(error: Throwable)
    fun showPasswordInvalid()
}
