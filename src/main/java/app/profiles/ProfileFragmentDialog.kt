/*
 * Builds a dialog that lets the current user pick which of their profiles is active. The first row
 * is a header for the default profile, built from the user's own name and phone, and the rows
 * under it come from ProfileAdapter. A tap on a row sets the user's activeProfile, reports the
 * choice to the listener given to show, and dismisses the dialog. The add button instead dismisses
 * the dialog and opens the settings workflow.
 */
package app.profiles

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.request.CurrentUserManager
import com.synotec.owner.R
import com.synotec.owner.core.components.FontText
import com.synotec.owner.core.domain.Profile
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.ui.account.SettingsWorkFlowActivity

class ProfileFragmentDialog : DialogFragment() {

    /**
     * Set only by show. When it is null, a tap still updates activeProfile but no one is notified.
     */
    private var selectionListener: ProfileSelectionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        var dialog: AlertDialog? = null

        // Use the Builder class for convenient dialog construction
        activity?.let {
            val inflater = requireActivity().layoutInflater
            val view: View = inflater.inflate(R.layout.request_profile_selection, null)

            val dialogBuilder = AlertDialog.Builder(it).setView(view)

            // This one user object supplies the header, the adapter rows and the activeProfile
            // written on tap.
            val carOwner = CurrentUserManager.getInstance().currentUser

            val list = view.findViewById<ListView>(R.id.list)
            val header = inflater.inflate(R.layout.profile_item, null)
            val textViewName = header.findViewById<FontText>(R.id.textViewName)
            //The default profile
            if (carOwner.hasFirstNames()) textViewName.text = carOwner.firstNames
            textViewName.setFont("fonts/neris_semibold.otf")

            val textViewPhone = header.findViewById<TextView>(R.id.textViewPhone)
            textViewPhone.text = carOwner.phoneToDisplay

            // The header takes position 0 in click callbacks, so each adapter row is shifted down
            // by one. The click handler below depends on this offset.
            list.addHeaderView(header)

            list.adapter =
                ProfileAdapter(requireContext(), carOwner.profiles)
            list.onItemClickListener =
                AdapterView.OnItemClickListener { parent: AdapterView<*>?, view1: View?, position: Int, id: Long ->
                    //0 is for the default profile. Every other is for a given profile + 1
                    if (position == 0) {
                        carOwner.activeProfile = null
                        LogUtils.d("ProfileFragmentDialog", "Default profile selected")
                        // The default profile is reported as a null profile together with the
                        // user's own first names.
                        selectionListener?.onProfileSelected(null, carOwner.firstNames)
                        this@ProfileFragmentDialog.dialog?.dismiss()
                    } else {
                        // For example, tapping position 3 selects carOwner.profiles[2], the third
                        // adapter row.
                        val profile: Profile = carOwner.profiles[position - 1]
                        // A profile without an id throws here, before activeProfile is changed.
                        val profileId = profile.id!!
                        LogUtils.d("ProfileFragmentDialog", "Profile selected: $profileId")
                        carOwner.activeProfile = profile
                        selectionListener?.onProfileSelected(
                            profile,
                            profile.firstName)
                        this@ProfileFragmentDialog.dialog?.dismiss()
                    }
                }

            view.findViewById<View>(R.id.addButton)
                .setOnClickListener {
                    this@ProfileFragmentDialog.dialog?.dismiss()
                    SettingsWorkFlowActivity.start(requireContext())
                }

            dialog = dialogBuilder.create()
        }
        // With no attached activity the dialog stays null, and this throws an
        // IllegalStateException.
        return dialog ?: error("Activity cannot be null")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun interface ProfileSelectionListener {
        fun onProfileSelected(profile: Profile?, name: String)
    }

    companion object {
        /**
         * @param callback The callback for when a profile is selected
         */
        fun show(
            fragmentManager:
            FragmentManager,
            callback: ProfileSelectionListener,
        ) {
            val ft = fragmentManager.beginTransaction()
            // The listener is stored only in a field of this instance, not in the fragment's
            // arguments.
            val fragment = ProfileFragmentDialog().apply {
                selectionListener = callback
            }
            // Adds the dialog through the given transaction under the tag "dialog" and commits it.
            fragment.show(ft, "dialog")
        }
    }
}
