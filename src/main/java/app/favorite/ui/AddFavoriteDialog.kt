/*
 * Shows a dialog where the user tags an address as home, work or other, optionally names it, and
 * saves it through AddFavoriteViewModel. The show helper passes the address in the arguments and
 * keeps the callback in a field. onCreate reads the address, and onCreateDialog builds the view
 * and observes the view model's type, error and saved-location LiveData. onStart then takes over
 * the OK button, so a tap first checks for an existing home or work favourite and may ask to
 * replace it. Saving shows a progress dialog, and the error or saved observer closes it, shows a
 * message and dismisses this fragment.
 */
package app.favorite.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.SynoTecAddress
import com.synotec.owner.model.favorite.FavoriteLocation
import com.synotec.owner.model.favorite.Type
import app.request.CurrentUserManager

class AddFavoriteDialog : DialogFragment() {

    /**
     * Read from the "position" argument in onCreate, which runs before onCreateDialog reads its
     * shortAddress.
     */
    private lateinit var position: SynoTecAddress
    /**
     * Assigned only by show(), so it is unset after the system recreates the fragment; handleSaved
     * checks isInitialized before using it.
     */
    private lateinit var callback: Callback
    /**
     * The view fields are assigned in onCreateDialog, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var homeLine: View
    private lateinit var workLine: View
    private lateinit var othersLine: View
    private lateinit var homeImage: ImageView
    private lateinit var workImage: ImageView
    private lateinit var otherImage: ImageView
    private lateinit var nameText: TextView
    private lateinit var addressText: TextView
    private lateinit var nameInput: EditText

    /**
     * Built directly as a field, so its state lasts only as long as this fragment instance.
     */
    private val viewModel = AddFavoriteViewModel()
    /**
     * showProgressDialog dismisses any earlier dialog before storing a new one here.
     */
    private var progressDialog: ProgressDialog? = null

    private fun saveFavorite() {
        val message = getString(R.string.please_wait)
        // Also hides the main dialog, so only the progress dialog is visible while the save runs.
        showProgressDialog("", message)
        // The field is read even when it is hidden for home or work, so text typed while Other was
        // selected is still passed on; an empty field is sent as null.
        var name: String? = nameInput.text.toString()
        if (name.orEmpty().isEmpty()) {
            name = null
        }
        viewModel.addFavorite(position, name)
    }

    private fun showMessageDialog(activity: FragmentActivity, title: String, message: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
        // The empty listener still closes the message, because AlertDialog dismisses on button
        // clicks by default.
        builder.setPositiveButton(R.string.Ok) { _, _ -> }
        builder.create().show()
    }

    private fun showReplaceConfirmation(activity: FragmentActivity) {
        val inflater = activity.layoutInflater

        val v = inflater.inflate(R.layout.replace_favorite, null)

        val builder = AlertDialog.Builder(activity)
        // OK saves over the existing favourite, while Cancel or Back shows the hidden main dialog
        // again.
        builder.setPositiveButton(R.string.Ok) { _, _ -> saveFavorite() }
        builder.setNegativeButton(R.string.cancel) { _, _ -> dialog?.show() }
        builder.setOnCancelListener { _ -> dialog?.show() }
        builder.setView(v)
        val nameText = v.findViewById<TextView>(R.id.name)
        val messageText = v.findViewById<TextView>(R.id.message)
        val image = v.findViewById<ImageView>(R.id.image)
        // Starts with the home label, and only the WORK branch replaces it.
        var name = getString(R.string.home)
        // Reached only after hasSavedSameType returned true, which never happens for OTHER, so the
        // throwing branch is not hit from onStart.
        when (viewModel.type.value!!) {
            Type.HOME -> image.setImageResource(R.drawable.ic_home_active)
            Type.WORK -> {
                image.setImageResource(R.drawable.ic_work_active)
                name = getString(R.string.work)
            }
            else -> throw IllegalStateException("Type not available here")
        }

        nameText.text = name
        messageText.text = getString(R.string.address_replace_confirmation, name)
        // Hidden rather than dismissed, so the fragment and its observers stay alive and the
        // dialog can be shown again.
        dialog?.hide()

        builder.create().show()
    }

    private fun showProgressDialog(title: String, message: String) {
        // When the fragment is not added, nothing is shown and the main dialog is left as it is.
        if (isAdded) {
            dialog?.hide()
            dismissProgressDialog()
            progressDialog = ProgressDialog.show(activity, title, message, true)
        }
    }

    private fun dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                // Shows the main dialog again before closing the progress dialog; if no progress
                // dialog is showing, the main dialog keeps its current visibility.
                dialog?.show()
                progressDialog!!.dismiss()
            }
        }
    }

    private fun handleError(errorState: AddFavoriteViewModel.ErrorState?) {
        // A null value from the LiveData is ignored.
        if (errorState == null) return
        dismissProgressDialog()
        val activity = activity
        activity?.let {
            val title = getString(R.string.favorites)
            // The text shown comes from ErrorMessagesUtils, looked up with errorState.message.
            val message = ErrorMessagesUtils.getErrorMessage(it, errorState.message)
            showMessageDialog(activity, title, message)
        }
        // Closes the dialog after any error, so the user has to open it again to retry.
        dismiss()
    }

    private fun handleSaved(location: FavoriteLocation?) {
        // A null value from the LiveData is ignored, so only a real saved location closes the
        // dialog.
        if (location == null) return
        dismissProgressDialog()
        val activity = activity
        activity?.let {
            val title = getString(R.string.favorites)
            val message = getString(R.string.address_saved_successfully)
            showMessageDialog(activity, title, message)
        }
        // The callback runs before dismiss(), while the fragment is still attached. Only show sets
        // it, so it is skipped when the system recreated this fragment.
        if (::callback.isInitialized) callback.onLocationSaved(location)
        dismiss()
    }

    private fun showType(type: Type?) {
        // A null type is ignored, and any Type value other than the three handled ones throws.
        if (type == null) return
        when (type) {
            Type.HOME -> showHomeSelected()
            Type.WORK -> showWorkSelected()
            Type.OTHER -> showOtherSelected()
            else -> throw IllegalStateException("Wrong type")
        }
    }

    private fun showHomeSelected() {
        // The let block runs only while an activity is attached, so requireActivity inside it does
        // not throw.
        activity?.let {
            homeLine.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.Blue_panels))
            workLine.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
            othersLine.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.gray2))

            homeImage.setImageResource(R.drawable.ic_home_active)
            workImage.setImageResource(R.drawable.ic_work_disable)
            otherImage.setImageResource(R.drawable.ic_other_disable)
            nameInput.visibility = View.GONE
            nameText.visibility = View.VISIBLE
            // Home and work use a fixed label instead of the name input.
            nameText.text = getString(R.string.home)
        }
    }

    private fun showWorkSelected() {
        activity?.let {
            homeLine.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
            workLine.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.Blue_panels))
            othersLine.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.gray2))

            homeImage.setImageResource(R.drawable.ic_home_disabled)
            workImage.setImageResource(R.drawable.ic_work_active)
            otherImage.setImageResource(R.drawable.ic_other_disable)
            nameInput.visibility = View.GONE
            nameText.visibility = View.VISIBLE
            nameText.text = getString(R.string.work)
        }
    }

    private fun showOtherSelected() {
        activity?.let {
            homeLine.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
            workLine.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
            othersLine.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.Blue_panels))

            homeImage.setImageResource(R.drawable.ic_home_disabled)
            workImage.setImageResource(R.drawable.ic_work_disable)
            otherImage.setImageResource(R.drawable.ic_other_favorite_active)
            nameText.visibility = View.GONE
            // Other swaps the fixed label for the editable name input.
            nameInput.visibility = View.VISIBLE
        }
    }

    // True when the user already has a favourite of the selected home or work type.
    private fun hasSavedSameType(): Boolean {
        // OTHER never conflicts with an existing favourite.
        if (viewModel.type.value!! == Type.OTHER) return false
        // A null list counts as no conflict. For example, with WORK selected, the first location
        // whose isWork is true returns true.
        val locations = CurrentUserManager.getInstance().currentUser.favouriteLocations
        if (locations != null)  {
            for (location in locations) {

                if (location.isWork && viewModel.type.value!! == Type.WORK) {
                    return true
                }
                if (location.isHome && viewModel.type.value!! == Type.HOME) {
                    return true
                }
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, casting null to the non-null type throws.
        position = requireArguments().getSerializable("position") as SynoTecAddress
        LogUtils.d("AddFragmentDialog", "Favorite position to add: $position")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Stays null when no activity is attached, which leads to the exception at the end.
        var alertDialog: AlertDialog? = null
        activity?.let {
            val inflater = requireActivity().layoutInflater
            val v = inflater.inflate(R.layout.add_favorite, null)

            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.favorites)
            builder
                .setPositiveButton(R.string.Ok) { _, _ -> }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setView(v)


            nameText = v.findViewById(R.id.name)
            addressText = v.findViewById(R.id.address)
            nameInput = v.findViewById(R.id.nameInput)
            addressText.text = position.shortAddress

            // lines
            homeLine = v.findViewById(R.id.homeLine)
            workLine = v.findViewById(R.id.workLine)
            othersLine = v.findViewById(R.id.othersLine)

            // images
            homeImage = v.findViewById(R.id.homeImage)
            homeImage.setOnClickListener {
                viewModel.selectHome()
            }

            workImage = v.findViewById(R.id.workImage)
            workImage.setOnClickListener {
                viewModel.selectWork()
            }

            otherImage = v.findViewById(R.id.otherImage)
            otherImage.setOnClickListener {
                viewModel.selectOther()
            }

            alertDialog = builder.create()


            // The fragment is the lifecycle owner, so updates arrive only while it is active.
            viewModel.type.observe(this, { type -> showType(type) })
            viewModel.errorState.observe(this, { error -> handleError(error) })
            viewModel.addedLocation.observe(this, { location -> handleSaved(location) })

            // Home is the default, and the type observer draws it selected.
            viewModel.selectHome()

        }
        // Every path that reaches this line without a dialog throws instead.
        if (alertDialog != null) return alertDialog!!
        throw IllegalStateException("Activity cannot be null")
    }

    override fun onStart() {
        super.onStart()
        val activity = activity
        if (activity != null) {
            // super.onStart shows the dialog, so getButton returns the real buttons from here on.
            val alertDialog: AlertDialog = dialog as AlertDialog

            val okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // Setting a listener on the button itself skips AlertDialog's automatic dismiss, so
            // the dialog stays open until the save finishes or the user confirms.
            okButton.setOnClickListener {
                if (hasSavedSameType()) {
                    showReplaceConfirmation(activity)
                } else {
                    saveFavorite()
                }
            }
            val noButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            noButton.setOnClickListener {
                // Cancel only dismisses this fragment and saves nothing.
                dismiss()
            }
        }
    }

    interface Callback {
        /**
         * Called with the saved location just before the dialog dismisses itself.
         */
        fun onLocationSaved(location: FavoriteLocation)
    }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            position: SynoTecAddress,
            callback: Callback
        ) {
            val ft = fragmentManager.beginTransaction()
            val dialog = AddFavoriteDialog()
            // The callback is not stored in the bundle, so it is lost if the fragment is
            // recreated.
            dialog.callback = callback
            val bundle = Bundle()
            bundle.putSerializable("position", position)
            dialog.arguments = bundle
            // Commits the given transaction with the tag "dialog".
            dialog.show(ft, "dialog")
        }
    }
}
