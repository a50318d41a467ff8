/*
 * Shows a confirmation dialog for cancelling the current booking and sends the cancel request
 * through its own CancelBookingViewModel. Confirming hides the dialog, shows a blocking progress
 * dialog and calls cancelBooking. The view model's two LiveData fields then reach
 * handleCancelSuccess or handleCancelError through companion helpers. Success closes both dialogs,
 * finishes the host activity and starts the subscriptions flow from it. An error brings the dialog
 * back with a toast.
 */
package app.garage.details

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.synotec.owner.R
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.ui.subscription.selectionFlow.SubscriptionsFlowActivity

class CancelBookingDialogFragment : DialogFragment() {

    /**
     * Shared by showProgressDialog and dismissProgressDialog; it stays non-null after dismissal,
     * so the isShowing check decides whether anything is closed.
     */
    private var progressDialog: ProgressDialog? = null
    private val viewModel = CancelBookingViewModel()

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity?.let { activity ->
            // Use the Builder class for convenient dialog construction
            val inflater = requireActivity().layoutInflater
            // Inflated with a null parent, which the InflateParams suppression covers, because the
            // AlertDialog provides the container through setView.
            val view = inflater.inflate(R.layout.dialog_cancel_booking, null)

            val builder = AlertDialog.Builder(activity)
                    .setView(view)

            val neris = Typeface.createFromAsset(activity.assets, "fonts/neris_semibold.otf")

            val confirm = view.findViewById<Button>(R.id.confirm).apply {
                typeface = neris
                setOnClickListener {
                    onConfirmClick(this@CancelBookingDialogFragment, it)
                }
            }
            val dialog = builder.create()
            // The fragment is the lifecycle owner, so results are delivered only while it is at
            // least started, and observation ends when it is destroyed.
            viewModel.cancelSuccess.observe(this, Observer {
                onCancelSuccess(this, it)
            })
            viewModel.cancelError.observe(this, Observer {
                onCancelError(this, it)
            })
            return dialog
        }
        throw IllegalStateException("Activity cannot be null")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun handleCancelError(error: CancelBookingViewModel.CancelError?) {
        error ?: return
        dismissProgressDialog()
        dialog?.show()
        Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, error.message), Toast.LENGTH_SHORT).show()
    }

    private fun handleCancelSuccess(result: CancelBookingViewModel.CancelSuccessResult?) {
        result ?: return
        dialog?.dismiss()
        dismissProgressDialog()
        activity?.let {
            it.finish()
            // Runs after finish() on the same activity, because finish only schedules the close
            // and the activity can still start the next screen.
            SubscriptionsFlowActivity.start(it)
        }
    }

    /**
     * Brings the hidden confirm dialog back before closing the progress dialog, but only when a
     * progress dialog is actually showing; otherwise nothing changes.
     */
    private fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog?.isShowing == true) {
            dialog?.show()
            progressDialog?.dismiss()
        }
    }

    private fun showProgressDialog(title: String, message: String) {
        if (isAdded) {
            dialog?.hide()
            dismissProgressDialog()
            progressDialog = ProgressDialog.show(activity, title, message, true)
        }
    }

    companion object {

        /**
         * DialogFragment.show commits the given transaction, adding a new instance under the tag
         * "dialog".
         */
        fun show(fragmentManager: FragmentManager) {
            fragmentManager.beginTransaction().let {
                CancelBookingDialogFragment().show(it, "dialog")
            }
        }

        private fun onConfirmClick(fragment: CancelBookingDialogFragment, it: View) {
            fragment.dialog?.hide()
            fragment.showProgressDialog("", fragment.getString(R.string.please_wait))
            fragment.viewModel.cancelBooking()
        }

        private fun onCancelSuccess(fragment: CancelBookingDialogFragment, result: CancelBookingViewModel.CancelSuccessResult?) {
            fragment.handleCancelSuccess(result)
        }

        private fun onCancelError(fragment: CancelBookingDialogFragment, error: CancelBookingViewModel.CancelError?) {
            fragment.handleCancelError(error)
        }
    }
}
