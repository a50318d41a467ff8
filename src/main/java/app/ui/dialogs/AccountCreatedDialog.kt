/*
 * Shows a one-button dialog, built by inflating a layout into an AlertDialog, and reports its
 * closing through a single callback. The companion show method creates the fragment, sets the
 * callback and shows it, so the callback is set before any dismissal. The callback fires from
 * onDismiss, so it runs on every dismissal, whether by the button, the back button or a touch
 * outside.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R

class AccountCreatedDialog : DialogFragment() {
    private lateinit var callback: OkCallback

    fun interface OkCallback {
        fun ok()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every kind of dismissal, because onOkClick itself only calls dismiss.
        callback.ok()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val builder: AlertDialog?
        if (activity != null) {
            val inflater = activity.layoutInflater
            val root = inflater.inflate(R.layout.dialog_account_created, null)
            builder = AlertDialog.Builder(activity).setView(root).create()
            val neris = Typeface.createFromAsset(
                activity.assets,
                "fonts/neris_semibold.otf"
            )
            root.findViewById<Button>(R.id.ok).setTypeface(neris)
            root.findViewById<Button>(R.id.ok).setOnClickListener {
                onOkClick(it)
            }
        } else {
            builder = null
        }
        // When there is no activity, builder stays null and the call fails with
        // IllegalStateException instead of returning a dialog.
        return builder ?: throw IllegalStateException("Activity cannot be null")
    }

    private fun onOkClick(view: View?) {
        dismiss()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, callback: OkCallback) {
            fragmentManager.beginTransaction().run {
                val dialog = AccountCreatedDialog()
                dialog.callback = callback
                dialog.show(this, "dialog")
            }
        }
    }
}
