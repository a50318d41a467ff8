/*
 * Shows a confirmation dialog for cancelling a booking and runs the cancellation through
 * CancelBookingViewModel. Pressing confirm hides this dialog, opens an indeterminate progress
 * dialog and calls cancelBooking. The view model's success and error LiveData, observed from
 * onCreateDialog, decide the outcome. Success dismisses the dialogs, finishes the host activity
 * and opens SubscriptionsActivity. Failure removes the progress dialog, shows this dialog again
 * and toasts the message.
 */
package app.garage.details

import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.ui.subscription.status.SubscriptionsActivity

class CancelBookingDialog : DialogFragment() {

    /**
     * Null until the first confirm click; kept so later success or error handling can dismiss it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Built together with the fragment instance, so its state lasts only as long as this instance.
     */
    private val viewModel = CancelBookingViewModel()

    companion object {

        fun show(
            fragmentManager: FragmentManager,
        ) {
            fragmentManager.beginTransaction().run {
                // DialogFragment.show with a transaction adds the fragment under the tag and
                // commits the transaction itself.
                CancelBookingDialog().show(this, "dialog")
            }
        }
    }

    private fun handleSuccess(result: CancelBookingViewModel.CancelSuccessResult?) {
        // A null result leaves the dialog as it is.
        result ?: return
        dialog?.dismiss()
        dismissProgressDialog()
        // The activity is finished and then used to start SubscriptionsActivity, so the
        // subscriptions screen takes the place of the current one.
        activity?.let {
            it.finish()
            SubscriptionsActivity.start(it)
        }
    }

    private fun showError(error: CancelBookingViewModel.CancelError?) {
        error ?: return
        dismissProgressDialog()
        // Brings back the hidden confirmation dialog so the user can retry.
        dialog?.show()
        Toast.makeText(
            activity,
            ErrorMessagesUtils.getErrorMessage(activity, error.message),
            Toast.LENGTH_SHORT,
        ).show()
    }

    private fun dismissProgressDialog() {
        // Only acts while a progress dialog is showing, so calling it with none open does not
        // re-show the confirmation dialog.
        if (progressDialog?.isShowing == true) {
            dialog?.show()
            progressDialog?.dismiss()
        }
    }

    private fun showProgressDialog(title: String, message: String) {
        // Skipped once the fragment is detached, because the activity would then be null.
        if (isAdded) {
            dialog?.hide()
            dismissProgressDialog()
            progressDialog = ProgressDialog.show(
                activity,
                title,
                message,
                true,
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog: AlertDialog? = null
        activity?.let {
            val inflater: LayoutInflater = requireActivity().layoutInflater
            val view: View = inflater.inflate(R.layout.dialog_cancel_booking, null)
            val builder = AlertDialog.Builder(it)
            builder.setView(view)

            val neris = Typeface.createFromAsset(it.assets, "fonts/neris_semibold.otf")

            view.findViewById<Button>(R.id.confirm).run {
                typeface = neris
                setOnClickListener {
                    // Hidden rather than dismissed, so showError can show the same dialog again.
                    this@CancelBookingDialog.dialog?.hide()
                    val dialogMessage = getString(R.string.please_wait)
                    showProgressDialog("", dialogMessage)
                    viewModel.cancelBooking()
                }
            }

            dialog = builder.create()

            // Both observers use the fragment as lifecycle owner and are added on each
            // onCreateDialog call.
            viewModel.cancelSuccess.observe(this) { handleSuccess(it) }
            viewModel.cancelError.observe(this) { showError(it) }
        }

        // With no activity, nothing is built and this throws IllegalStateException.
        return dialog ?: error("Activity cannot be null")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
