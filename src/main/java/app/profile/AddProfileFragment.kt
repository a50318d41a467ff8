/*
 * Profile-completion step of the settings workflow: it sends the entered names, phone and comments
 * through ProfileRequest.completeProfile, then updates the cached current user and hands control
 * back to the host SettingsWorkFlowActivity. The request runs on the IO scheduler and reports on
 * the main one, and its subscription is held in a DisposableGroup that onDestroyView clears. On
 * success the activity either shows the profile list and jumps to the first pending tab, or
 * finishes the workflow.
 */
package app.profile

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.request.CurrentUserManager
import app.request.ProfileRequest
import com.synotec.owner.R.id as ViewIds
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.components.FontText
import com.synotec.owner.core.domain.users.SynoTecUser
import com.synotec.owner.core.utils.AlertUtils
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.data.network.parser.ProfileParser
import com.synotec.owner.ui.account.SettingsWorkFlowActivity
import disposables.DisposableGroup
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import javax.inject.Inject

class AddProfileFragment : BaseProfileFragment() {


    /**
     * Injected in onAttach; since it is lateinit, reading it before then throws.
     */
    @Inject
    lateinit var profilesManager: ProfileRequest


    private val subscriptions = DisposableGroup()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SynoTecOwnerApplication.getAppComponent().injectAddProfileFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // INVISIBLE rather than GONE, so the hidden button still keeps its place in the layout.
        requireView().findViewById<FontText>(ViewIds.add_car_fab).visibility = View.INVISIBLE
        requireView().findViewById<Button>(ViewIds.saveButton).setText(R.string.button_next)
    }

    override fun submitProfile(user: SynoTecUser) {
        if (AndroidUtils.isNetworkConnected(activity)) {
            // The comments text is read straight from the view at submit time. Without a
            // connection no request is made; an alert is shown and the progress dialog is
            // dismissed instead.
            profilesManager.completeProfile(user.getId(), firstNames, lastNames, phone, requireView().findViewById<EditText>(ViewIds.commentsEditText).text.toString())
                    .doOnSubscribe { t -> subscriptions.add(t) }
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .doFinally { dismissProgressDialog() }
                    .subscribe({ this.onProfileChanged(it) }, { this.handleChangeError(it) })
        } else {
            AlertUtils.showAlertDialog(activity, getString(R.string.no_internet_connection), getString(R.string.network_error))
            dismissProgressDialog()
        }
    }

    private fun handleChangeError(error: Throwable) {
        LogUtils.e(TAG, "Error changing profile", error)
        dismissProgressDialog()
        // The toast text comes from ErrorMessagesUtils, which is given only the exception's
        // message, not its type.
        Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, error.message), Toast.LENGTH_SHORT).show()
    }

    private fun onProfileChanged(result: ProfileParser) {
        LogUtils.d(TAG, "Profile changed")
        dismissProgressDialog()
        try {
            val user = CurrentUserManager.getInstance().currentUser
            user.phoneNumber = phone
            user.firstNames = firstNames
            user.lastNames = lastNames
            user.setPendingProfile(false)
            // Only a non-null refCode replaces the one on the user, so a reply without one keeps
            // the old value.
            if (result.refCode != null) {
                user.setRefCode(result.refCode)
            }
            // An empty comments field is stored as null rather than as an empty string.
            if (requireView().findViewById<EditText>(ViewIds.commentsEditText).text.toString().length > 0 ) {
                user.userComments = requireView().findViewById<EditText>(ViewIds.commentsEditText).text.toString()
            } else {
                user.userComments = null
            }

            // Any exception in this block, including a failure to get the current user, is only
            // logged, and the workflow does not move on.
            if ((activity as SettingsWorkFlowActivity?)!!.hasPendingItems() ) {
                changeFragmentWithoutBack(R.id.root_frame_profile, ProfileListFragment(), "profileDynamic")
                (activity as SettingsWorkFlowActivity?)!!.selectFirstPendingTab()
            } else{
                (activity as SettingsWorkFlowActivity?)!!.completeWorkflow()
            }

        } catch (e: Exception) {
            LogUtils.e(TAG, "Error adding a new car", e)
        }

    }

    override fun getGaTag(): String {
        return "Add profile"
    }


    override fun onDestroyView() {
        // Clearing before super.onDestroyView keeps the subscription group from outliving the view
        // that the success handler reads through requireView.
        subscriptions.clear()
        super.onDestroyView()
    }
}
