/*
 * Shows a one-button dialog from an inflated layout, with the button text in a font loaded from
 * assets. The companion show method creates the fragment, sets the callback and shows it through a
 * fragment transaction. The callback fires only when the OK button is tapped, so closing the
 * dialog any other way, such as with the back button, does not call it.
 */
package app.ui.dialogs

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R

class AppNotSupportedDialog : DialogFragment() {
    private lateinit var callback: OkCallback

    fun interface OkCallback {
        fun ok()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val builder: AlertDialog?
        if (activity != null) {
            val inflater = activity.layoutInflater
            val root = inflater.inflate(R.layout.dialog_app_not_supported, null)
            builder = AlertDialog.Builder(activity).setView(root).create()
            val neris = Typeface.createFromAsset(
                activity.assets,
                "fonts/neris_semibold.otf"
            )
            root.findViewById<Button>(R.id.ok).setTypeface(neris)
            root.findViewById<Button>(R.id.ok).setOnClickListener {
                onOkClick(
                    it
                )
            }
        } else {
            builder = null
        }
        // Without an activity, builder is null and IllegalStateException is thrown.
        return builder ?: throw IllegalStateException("Activity cannot be null")
    }

    private fun onOkClick(view: View?) {
        dismiss()
        // Called after dismiss, so the callback runs while the dialog is already closing.
        callback.ok()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, callback: OkCallback) {
            // DialogFragment.show(transaction, tag) commits this transaction itself. The tag
            // "dialog" is the same in all three dialogs.
            fragmentManager.beginTransaction().run {
                val dialog = AppNotSupportedDialog()
                dialog.callback = callback
                dialog.show(this, "dialog")
            }
        }
    }
}
