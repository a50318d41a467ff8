/*
 * Shows an error message in a custom dialog with one OK button, and ends the hosting activity with
 * result code 2 once the dialog is dismissed. The companion show puts the message in the
 * fragment's arguments and the callback in a field, and replaces any fragment already held under
 * the same tag. Pressing OK runs the callback and then dismisses, which leads to onDismiss
 * finishing the activity unless the activity is only being recreated.
 */
package additionalinfo

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R

class ErrorDialogFragment : DialogFragment() {
    lateinit var callback: DismissCallback

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = activity?.let {

            val dialogView = requireActivity().layoutInflater.inflate(R.layout.creation_flow_error, null)
            val dialogBuilder = AlertDialog.Builder(it).apply {
                setView(dialogView)
            }

            val typeface = Typeface.createFromAsset(it.assets, "fonts/neris_semibold.otf")

            dialogView.findViewById<TextView>(R.id.text).apply {
                // The message is read from arguments rather than a field, so it is still there
                // after the system recreates the fragment.
                text = arguments?.getString("text")
            }
            dialogView.findViewById<Button>(R.id.ok).apply {
                this.typeface = typeface
                setOnClickListener { onOkClicked(this@ErrorDialogFragment, it) }
            }

            dialogBuilder.create()
        }
        // The let block yields null when the fragment has no activity, and then this throws.
        return dialog ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A configuration change also dismisses the dialog, and returning here keeps the activity
        // from being finished in that case.
        if (activity?.isChangingConfigurations == true) return
        // The result is set before finish so that the caller receives it.
        activity?.setResult(2)
        activity?.finish()
    }

    private fun onOkClicked(dialogFragment: ErrorDialogFragment, view: View) {
        // The callback runs before dismiss, so it fires before onDismiss finishes the activity.
        // Only show sets it, so it is skipped when the system recreated this fragment.
        if (::callback.isInitialized) dialogFragment.callback.onDismiss()
        dialogFragment.dialog?.dismiss()
    }

    companion object {
        private const val tag = "dialog"
        fun show(fragmentManager: FragmentManager, text: String, callback: DismissCallback) {
            val ft = fragmentManager.beginTransaction()
            val dialog = ErrorDialogFragment()
            dialog.arguments = Bundle().apply {
                putString("text", text)
            }
            dialog.callback = callback
            val prev = fragmentManager.findFragmentByTag(tag)
            if (prev != null) {
                // This removal is committed in its own transaction, separate from ft, which adds
                // the new dialog.
                fragmentManager.beginTransaction().remove(prev).commit()
            }
            // This adds the dialog under the tag and commits ft.
            dialog.show(ft, tag)
        }
    }

    interface DismissCallback {
        fun onDismiss()
    }
}
