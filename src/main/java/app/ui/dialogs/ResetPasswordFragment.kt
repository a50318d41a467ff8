/*
 * Fragment that takes an email address and asks UserApi to send a password reset. Dependencies are
 * injected in onAttach, the validator is created in onCreate and the views are bound in
 * onCreateView. The send button runs validateEmail, which calls sendResetEmail only when the text
 * is not blank and passes the validator. sendResetEmail shows a progress dialog and subscribes to
 * resetPassword. On success an alert is shown and the back stack is popped; on failure the error
 * is logged and shown in a toast.
 */
package app.ui.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import fonts.Fonts
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.utils.AlertUtils
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.validators.EmailValidator
import app.request.UserApi
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import javax.inject.Inject

class ResetPasswordFragment : BaseSynoTecFragment() {
    private lateinit var emailField: EditText
    private lateinit var emailValidator: EmailValidator

    @Inject
    lateinit var userManager: UserApi

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection happens here so that userManager is set before the view exists and before any
        // click can reach sendResetEmail.
        SynoTecOwnerApplication.getAppComponent().injectResetPasswordFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        emailValidator = EmailValidator()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_reset_password_owner, container, false
        )
        emailField = view.findViewById(R.id.editTextEmailAddress)
        emailField.typeface = Fonts.getRegularFont(activity)

        view.findViewById<Button>(R.id.button_send_reset_password).setOnClickListener {
            onSendClick(it)
        }

        return view
    }

    override fun getGaTag(): String {
        return "Reset password"
    }

    private fun validateEmail() {
        val cs: CharSequence = emailField.getText().toString()
        var len = cs.length
        var st = 0

        var end = len - 1
        var stillSpace = true

        while (st <= end) {
            val index = if (stillSpace) st else end
            val match = cs[index] <= ' '
            if (stillSpace) {
                if (!match) stillSpace = false else st++
            } else {
                if (match) end-- else break
            }
        }
        // Blank input shows the "enter" error and skips the format check.
        if (cs.subSequence(st, end + 1).toString().isEmpty()) {
            emailField.setError("Enter your Email Address")
        } else {
            st = 0
            end = len - 1
            stillSpace = true

            while (st <= end) {
                val index = if (stillSpace) st else end
                val match = cs[index] <= ' '
                if (stillSpace) {
                    if (!match) stillSpace = false else st++
                } else {
                    if (match) end-- else break
                }
            }
            if (cs.subSequence(st, end + 1).toString().isNotEmpty()) {
                // The validator receives the untrimmed text, not the trimmed one.
                if (!emailValidator.isMailValid(cs.toString())) {
                    emailField.setError("Enter a valid Email Address")
                } else {
                    st = 0
                    end = len - 1
                    stillSpace = true

                    while (st <= end) {
                        val index = if (stillSpace) st else end
                        val match = cs[index] <= ' '
                        if (stillSpace) {
                            if (!match) stillSpace = false else st++
                        } else {
                            if (match) end-- else break
                        }
                    }
                    if (cs.subSequence(st, end + 1).toString().isNotEmpty()) {
                        if (emailValidator.isMailValid(cs.toString())) {
                            sendResetEmail()
                        }
                    }
                }
            }
        }
    }

    private fun onSendClick(v: View?) {
        validateEmail()
    }

    private fun onSendFinished() {
        dismissProgressDialog()
    }

    private fun onSendSucceeded() {
        onResetSuccess()
    }

    private fun onSendFailed(t: Throwable) {
        onResetError(t)
    }

    private fun onResetError(t: Throwable) {
        LogUtils.e(
            "ResetPasswordOwnerFragment",
            "Error resetting password",
            t
        )
        // The request can finish after the fragment has been removed. This guard skips the UI work
        // that needs an attached activity.
        if (!isAdded) return
        // doFinally also calls onSendFinished, so the progress dialog is dismissed on both paths.
        dismissProgressDialog()
        Toast.makeText(
            activity,
            ErrorMessagesUtils.getErrorMessage(
                activity,
                t.message
            ),
            Toast.LENGTH_LONG
        ).show()
    }

    private fun onResetSuccess() {
        LogUtils.d(
            "ResetPasswordOwnerFragment", "Reset password success"
        )
        // Without this guard, requireActivity below would throw if the fragment were detached.
        if (!isAdded) return
        dismissProgressDialog()
        AlertUtils.showAlertDialog(
            activity,
            "",
            requireActivity().getString(
                R.string.reset_password_popup_message
            )
        )
        // Returns to the previous screen once the alert has been shown.
        parentFragmentManager.popBackStack()
    }

    private fun sendResetEmail() {
        // Sends the raw field text, including any surrounding blanks.
        val email = emailField.getText().toString()
        AndroidUtils.hideKeyboard(activity)
        showProgressDialog(
            "",
            getString(R.string.sending_data)
        )
        // The request runs on the io scheduler and its results are observed on the main scheduler,
        // so the handlers can touch views. doFinally runs after either success or error.
        userManager.resetPassword(email)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.main())
            .doFinally(this::onSendFinished)
            .subscribe(this::onSendSucceeded, this::onSendFailed)
    }

    companion object
}
