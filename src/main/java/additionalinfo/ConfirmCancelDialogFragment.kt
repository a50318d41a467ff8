/*
 * Shows a confirm/cancel dialog whose message comes from the fragment arguments. The companion
 * show() stores the text under "text", sets the callback and shows the fragment with the tag
 * "dialog". onCreateDialog then inflates the layout, fills in the message, gives both buttons the
 * font and wires them to the click handlers. Both buttons close the dialog, but only OK runs the
 * callback, and only when one was set.
 */
package additionalinfo

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R

class ConfirmCancelDialogFragment : DialogFragment() {

    interface ConfirmCallback {
        fun onConfirm()
    }

    /**
     * Only show() sets it. A dialog the system restored after recreation has none, and OK then
     * only closes it, as the host drops its restored screen.
     */
    lateinit var callback: ConfirmCallback

    private fun onConfirmClicked(view: View) {
        dialog?.dismiss()
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closing.
        if (::callback.isInitialized) callback.onConfirm()
    }

    private fun onCancelClicked(view: View) {
        dialog?.dismiss()
    }


    /**
     * Throws IllegalStateException when the fragment has no activity, because the dialog is only
     * built inside the activity branch.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog: AlertDialog? = null
        val activity = activity
        if (activity != null) {
            val inflater = requireActivity().layoutInflater

            @SuppressLint("InflateParams") val view: View = inflater.inflate(R.layout.creation_flow_cancel, null)
            val builder = AlertDialog.Builder(activity)
            builder.setView(view)

            // The font is loaded from the app assets each time a dialog is created, and both
            // buttons use it.
            val typeface = Typeface.createFromAsset(activity.assets, "fonts/neris_semibold.otf")

            // Reads the message back from arguments; if the key is missing the TextView is given
            // null and shows no text.
            view.findViewById<TextView>(R.id.text)
                    .text = arguments?.getString("text")

            view.findViewById<Button>(R.id.ok).apply {
                setTypeface(typeface)
                setOnClickListener { onConfirmClicked(it) }
            }
            view.findViewById<Button>(R.id.cancel).apply {
                setTypeface(typeface)
                setOnClickListener { onCancelClicked(it) }
            }

            dialog = builder.create()
        }

        if (dialog == null) {
            throw IllegalStateException("Activity cannot be null")
        }

        return dialog
    }

    companion object {
        fun show(fragmentManager: FragmentManager, text: String, callback: ConfirmCallback) {
            val ft = fragmentManager.beginTransaction()
            val dialog = ConfirmCancelDialogFragment()
            // The text goes into arguments rather than a field because arguments are restored with
            // the fragment after recreation.
            dialog.arguments = Bundle().apply { putString("text", text) }
            dialog.callback = callback
            dialog.show(ft, "dialog")
        }
    }
}
