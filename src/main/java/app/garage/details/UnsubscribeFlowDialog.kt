/*
 * Runs an unsubscribe-retention dialog whose steps are three layouts inside one inflated view,
 * switched by visibility. The reach-out request goes through RateReviewViewModel, and its state
 * LiveData is drawn by renderState. LOADING shows a spinner and disables the reach-out buttons.
 * REACH_OUT_REQUEST_OK moves to the confirmed layout. REACH_OUT_REQUEST_FAIL toasts the error and
 * enables the buttons again. contentView must be inflated in onCreateDialog before any state
 * arrives, because renderState and every layout helper read it.
 */
package app.garage.details

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils

/**
 * Multi-step offer dialog. Accepting the better rate shows the reach-out step, and a successful
 * reach-out request shows the confirmed step. Rejecting at either step opens UnsubscribeDialogFragment
 * instead.
 */
class UnsubscribeFlowDialog : DialogFragment() {

    /**
     * Built together with the fragment instance, so the request state lasts only as long as this
     * instance.
     */
    private val viewModel = RateReviewViewModel()

    /**
     * Assigned in onCreateDialog; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var contentView: View

    companion object {

        private val TAG: String = UnsubscribeFlowDialog::class.java.simpleName

        fun show(
            fragmentManager: FragmentManager,
        ) {
            fragmentManager.beginTransaction().run {
                UnsubscribeFlowDialog().show(this, "dialog")
            }
        }
    }

    private fun renderState(state: RateReviewViewModel.RateReviewState?) {
        if (state == null) {
            return
        }
        LogUtils.d(TAG, "State changed: ${state.enum}")
        // States other than the three handled here reach the empty else branch and leave the view
        // unchanged.
        when (state.enum) {
            RateReviewViewModel.RateReviewStatus.LOADING -> {
                contentView.findViewById<View>(R.id.reachOutProgressBar).visibility = View.VISIBLE
                // Both reach-out buttons stay disabled while the request runs, so a second tap
                // cannot send another request.
                contentView.findViewById<Button>(R.id.confirmReachOut).isEnabled = false

                contentView.findViewById<View>(R.id.rejectReachOut).apply {
                    isEnabled = false
                    isClickable = false
                }
            }
            RateReviewViewModel.RateReviewStatus.REACH_OUT_REQUEST_OK -> Unit.let {
                contentView.findViewById<View>(R.id.reachOutProgressBar).visibility = View.GONE
                // Hides the accepted layout, which holds the reach-out buttons, and shows the
                // confirmed layout with its OK button.
                showReachOutConfirmed()
                contentView.findViewById<Button>(R.id.confirmReachOut).isEnabled = true
                contentView.findViewById<View>(R.id.rejectReachOut).apply {
                    isEnabled = true
                    isClickable = true
                }
            }
            RateReviewViewModel.RateReviewStatus.REACH_OUT_REQUEST_FAIL -> Unit.let {
                contentView.findViewById<View>(R.id.reachOutProgressBar).visibility = View.GONE
                // The raw state message is passed to ErrorMessagesUtils to produce the text shown
                // to the user.
                Toast.makeText(
                    activity,
                    ErrorMessagesUtils.getErrorMessage(activity, state.message),
                    Toast.LENGTH_SHORT,
                ).show()
                // Enabling again lets the user retry the request or choose reject instead.
                contentView.findViewById<Button>(R.id.confirmReachOut).isEnabled = true

                contentView.findViewById<View>(R.id.rejectReachOut).apply {
                    isEnabled = true
                    isClickable = true
                }
            }
            else -> {}
        }
    }

    private fun requestReachOut() {
        // The reach-out request is this call; its progress and result arrive only through
        // viewModel.state.
        viewModel.submitRating()
    }

    private fun showRejectDialog() {
        // Shown through the parent manager, so the unsubscribe dialog stays up after this one is
        // dismissed.
        UnsubscribeDialogFragment.show(parentFragmentManager)
        // The new dialog is scheduled on the parent manager before this one is dismissed, so the
        // two do not depend on each other.
        dismiss()
    }

    private fun showBetterRateAccepted() {
        // The offer step and the accepted step share contentView; swapping their visibility moves
        // from the first to the second.
        val layoutAccepted: View = contentView.findViewById(R.id.better_rate_layout_accepted)
        val layoutRate: View = contentView.findViewById(R.id.better_rate_layout)
        layoutAccepted.visibility = View.VISIBLE
        layoutRate.visibility = View.GONE
    }

    private fun showReachOutConfirmed() {
        // Swaps the same way from the accepted step to the confirmed step.
        val layoutAccepted: View = contentView.findViewById(R.id.better_rate_layout_accepted)
        val layoutReachOutConfirmed: View = contentView.findViewById(R.id.better_rate_layout_reach_confirmed)
        layoutReachOutConfirmed.visibility = View.VISIBLE
        layoutAccepted.visibility = View.GONE
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog: AlertDialog? = null
        activity?.let { activity ->
            val inflater = requireActivity().layoutInflater
            // Inflated with no parent, because AlertDialog attaches the view itself through
            // setView.
            contentView = inflater.inflate(R.layout.dialog_unsubscribe_flow_start, null)
            val builder = AlertDialog.Builder(activity)
            builder.setView(contentView)

            val confirmBetterRate = contentView.findViewById<Button>(R.id.confirmBetterRate)
            val rejectBetterRate = contentView.findViewById<Button>(R.id.rejectBetterRate)

            confirmBetterRate.setOnClickListener {
                LogUtils.d(TAG, "Better price offered click")
                showBetterRateAccepted()
            }

            rejectBetterRate.setOnClickListener {
                LogUtils.d(TAG, "Reject better price available click")
                showRejectDialog()
            }

            val confirmReachOut = contentView.findViewById<Button>(R.id.confirmReachOut)
            // Looked up as a plain View, not a Button, since only clicks and enabled state are
            // used.
            val rejectReachOut = contentView.findViewById<View>(R.id.rejectReachOut)

            confirmReachOut.setOnClickListener {
                LogUtils.d(TAG, "Confirm price offer reach out click")
                requestReachOut()
            }

            rejectReachOut.setOnClickListener {
                LogUtils.d(TAG, "Reject price offer reach out click")
                showRejectDialog()
            }

            // The final step closes both the dialog and the host activity.
            contentView.findViewById<Button>(R.id.okConfirmedReachOut).setOnClickListener {
                dismiss()
                requireActivity().finish()
            }

            dialog = builder.create()
            // Together these make back presses and outside taps ignored, so the dialog closes
            // through its own buttons.
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)

            // Observed with the fragment as lifecycle owner, so updates stop once the fragment is
            // destroyed.
            viewModel.state.observe(this) { renderState(it) }
        }

        // With no activity, nothing is inflated and this throws IllegalStateException.
        return dialog ?: error("Activity cannot be null")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
