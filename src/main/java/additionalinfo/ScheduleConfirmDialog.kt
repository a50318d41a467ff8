/*
 * Shows a confirmation dialog built from the schedule_confirm layout. Its confirm button hides the
 * dialog, sets result code 1 and finishes the host activity. Any other dismissal does the same,
 * except during a configuration change, so the activity survives recreation.
 */
package additionalinfo

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R

class ScheduleConfirmDialog : DialogFragment() {

    companion object {
        fun show(fragmentManager: FragmentManager) {
            val tx = fragmentManager.beginTransaction()
            val dialog = ScheduleConfirmDialog()
            // An empty arguments bundle; nothing is read from it.
            dialog.arguments = Bundle()
            dialog.show(tx, "dialog")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        var dialog: AlertDialog? = null

        if (activity != null) {
            var inflater = requireActivity().layoutInflater
            var view = inflater.inflate(R.layout.schedule_confirm, null)
            var builder = AlertDialog.Builder(activity)
            builder.setView(view)

            // The font is loaded from assets each time the dialog is created.
            val neris = Typeface.createFromAsset(activity.assets, "fonts/neris_semibold.otf")
            val confirmButton = view.findViewById<Button>(R.id.confirm)
            confirmButton.typeface = neris
            confirmButton.setOnClickListener {
                // hide leaves the dialog in place while the activity finishes.
                this@ScheduleConfirmDialog.dialog?.hide()
                this@ScheduleConfirmDialog.activity?.setResult(1)
                this@ScheduleConfirmDialog.activity?.finish()
            }
            dialog = builder.create()
        }

        // A dialog exists only when an activity was attached, so a detached fragment throws here.
        if (dialog != null) return dialog
        else throw IllegalStateException("Activity cannot be null")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Skipped during rotation and similar changes, so the restored dialog is not lost and the
        // activity is not finished.
        if (activity?.isChangingConfigurations == true) return
        activity?.setResult(1)
        activity?.finish()
    }
}
