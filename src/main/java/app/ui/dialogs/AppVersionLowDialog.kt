/*
 * Asks a yes/no question in an AlertDialog built from an inflated layout, with both buttons in a
 * semibold font loaded from assets. The companion show method creates the fragment, sets the
 * callback and shows it. Each button first dismisses the dialog and then calls the matching
 * ChoiceCallback method. Closing the dialog any other way calls neither method.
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

class AppVersionLowDialog : DialogFragment() {
    private lateinit var callback: ChoiceCallback

    /**
     * This is a plain interface because it has two abstract methods, so Kotlin does not allow a
     * fun interface here and callers pass an object.
     */
    interface ChoiceCallback {
        fun yes()

        fun no()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val builder: AlertDialog?
        if (activity != null) {
            val inflater = activity.layoutInflater
            val root = inflater.inflate(R.layout.dialog_app_version_low, null)
            builder = AlertDialog.Builder(activity).setView(root).create()
            val neris = Typeface.createFromAsset(
                activity.assets,
                "fonts/neris_semibold.otf"
            )
            // One Typeface instance serves both buttons.
            root.findViewById<Button>(R.id.yes).setTypeface(neris)
            root.findViewById<Button>(R.id.yes).setOnClickListener {
                onYesClick(
                    it
                )
            }
            root.findViewById<Button>(R.id.no).setTypeface(neris)
            root.findViewById<Button>(R.id.no).setOnClickListener {
                onNoClick(
                    it
                )
            }
        } else {
            builder = null
        }
        return builder ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Dismisses first, then reports the choice.
     */
    private fun onYesClick(view: View?) {
        dismiss()
        callback.yes()
    }

    private fun onNoClick(view: View?) {
        dismiss()
        callback.no()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, callback: ChoiceCallback) {
            fragmentManager.beginTransaction().run {
                val dialog = AppVersionLowDialog()
                dialog.callback = callback
                dialog.show(this, "dialog")
            }
        }
    }
}
