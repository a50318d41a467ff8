/*
 * Shows a confirmation dialog for ending the subscription and fills its text from the renewal-day
 * parameter. Confirming hides the dialog, shows a blocking progress dialog and calls unsubscribe
 * on the fragment's own view model. Its state LiveData reaches handleUnsubscribeResult through a
 * companion helper. Success closes this dialog and replaces the activity's container with an
 * UnsubscriptionFragment built from the returned reasons. Failure brings the dialog back with a
 * toast.
 */
package app.garage.details

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import app.unsubscribe.UnsubscriptionFragment
import com.synotec.owner.R
import com.synotec.owner.core.domain.parameters.Parameter
import com.synotec.owner.core.utils.ErrorMessagesUtils
import repository.ParameterRepository

class UnsubscribeDialogFragment : DialogFragment() {

    private var progressDialog: ProgressDialog? = null
    private val viewModel = UnsubscribeViewModel()

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity?.let { activity ->
            // Use the Builder class for convenient dialog construction
            val inflater = requireActivity().layoutInflater
            val view = inflater.inflate(R.layout.dialog_unsubscribe, null)

            val builder = AlertDialog.Builder(activity)
                    .setView(view)
            val neris = Typeface.createFromAsset(activity.assets, "fonts/neris_semibold.otf")

            // Kept for the renewal-day observer below, which fills it only once the parameter
            // arrives.
            val text = view.findViewById<TextView>(R.id.text)
            val confirm = view.findViewById<Button>(R.id.confirm).apply {
                typeface = neris
                setOnClickListener {
                    onConfirmClick(this@UnsubscribeDialogFragment, it)
                }
            }
            val dialog = builder.create()
            viewModel.getState().observe(this, Observer {
                onUnsubscribeState(this, it)
            })
            // A new repository is created on each dialog creation; every non-null emission
            // rewrites the details text.
            ParameterRepository().getRenewalDayParameter().observe(this, Observer {
                bindDetails(text, this@UnsubscribeDialogFragment, it)
            })

            return dialog
        }
        throw IllegalStateException("Activity cannot be null")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Ignores null states; a successful state must carry non-null reasons, since they are passed
     * on with !!.
     */
    private fun handleUnsubscribeResult(state: UnsubscribeViewModel.UnsubscribeState?) {
        state ?: return
        dismissProgressDialog()
        if (state.isSuccess()) {
            dismiss()
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, UnsubscriptionFragment.newInstance(state.reasons!!), "unSubscribeReasons")
                    .commit()
        } else {
            // Re-shows the dialog hidden on confirm so the user can try again;
            // dismissProgressDialog above has already done so if the progress dialog was still
            // showing.
            dialog?.show()
            Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, state.message), Toast.LENGTH_SHORT).show()
        }
    }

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

        private val TAG = UnsubscribeDialogFragment::class.java.simpleName

        /**
         * DialogFragment.show commits the given transaction, adding a new instance under the tag
         * "dialog".
         */
        fun show(fragmentManager: FragmentManager) {
            fragmentManager.beginTransaction().let {
                UnsubscribeDialogFragment().show(it, "dialog")
            }
        }

        private fun onUnsubscribeState(fragment: UnsubscribeDialogFragment, state: UnsubscribeViewModel.UnsubscribeState?) {
            fragment.handleUnsubscribeResult(state)
        }

        private fun onConfirmClick(fragment: UnsubscribeDialogFragment, it: View) {
            fragment.dialog?.hide()
            fragment.showProgressDialog("", fragment.getString(R.string.please_wait))
            fragment.viewModel.unsubscribe()
        }

        /**
         * Skips null parameters; the value is converted with toInt and formatted by the view
         * model, so for a value of 15 the text receives formatOrdinalDate(15) inside
         * un_subscription_details.
         */
        private fun bindDetails(textItem: TextView, fragment: UnsubscribeDialogFragment, it: Parameter?) {
            it?.let {
                textItem.text = fragment.getString(R.string.un_subscription_details, fragment.viewModel.formatOrdinalDate(it.value.toInt()))
            }
        }
    }
}
