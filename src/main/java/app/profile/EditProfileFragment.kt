/*
 * Edits the current user's own profile on the shared form, keeping the comments field visible.
 * submitProfile sends the user's id, the validated names, the unmasked phone and the raw comments
 * text through ProfileRequest.completeProfile on an IO thread, observing on the main thread. On
 * success the same values are copied into the in-memory current user and the container switches to
 * ProfileListFragment without a back entry. On failure a short toast shows the mapped error.
 * Subscriptions live in a CompositeDisposable that is cleared along with the view.
 */
package app.profile

import android.content.Context
import android.os.Bundle
import android.view.View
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
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class EditProfileFragment : BaseProfileFragment() {

    @Inject
    lateinit var profilesManager: ProfileRequest

    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection in onAttach sets profilesManager before the form can submit.
        SynoTecOwnerApplication.getAppComponent().injectEditProfileFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FontText>(ViewIds.accountSettingsText).visibility = View.INVISIBLE
    }

    override fun onDestroyView() {
        // Clearing disposes a pending request so its callbacks cannot reach the destroyed view.
        disposables.clear()
        super.onDestroyView()
    }

    override fun submitProfile(synoTecUser: SynoTecUser) {
        if (AndroidUtils.isNetworkConnected(activity)) {
            // Comments are read straight from the view at submit time and are not validated, so an
            // empty string may be sent.
            profilesManager.completeProfile(synoTecUser.id,
                    firstNames,
                    lastNames,
                    phone,
                    requireView().findViewById<EditText>(ViewIds.commentsEditText).text.toString()
            ).doOnSubscribe { addDisposable(it) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally { hideProgress() }
                .subscribe({ onParserSuccess(it) }, { onParserError(it) })
        } else {
            // Without a connection nothing is sent, and the dialog opened by validateAndSubmit is
            // closed.
            dismissProgressDialog()
            AlertUtils.showAlertDialog(activity, getString(R.string.no_internet_connection), getString(R.string.network_error))
        }
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun hideProgress() {
        dismissProgressDialog()
    }

    private fun onParserSuccess(parser: ProfileParser) {
        onEditProfileSuccess(parser)
    }

    private fun onParserError(error: Throwable) {
        onEditProfileError(error)
    }

    private fun onEditProfileSuccess(parser: ProfileParser) {
        LogUtils.d(TAG, "Profile changed")
        LogUtils.i(TAG, "Profile edit success")

        dismissProgressDialog()

        // The local user is updated from the values captured at validation, not from the parser's
        // response.
        try {
            val carOwner = CurrentUserManager.getInstance().currentUser
            carOwner.phoneNumber = phone
            carOwner.firstNames = firstNames
            carOwner.lastNames = lastNames

            // Empty comments are stored as null; for example, "" becomes null while "note" is
            // kept.
            if (requireView().findViewById<EditText>(ViewIds.commentsEditText).text.toString().isNotEmpty()) {
                carOwner.userComments = requireView().findViewById<EditText>(ViewIds.commentsEditText).text.toString()
            } else {
                carOwner.userComments = null
            }

            // Switching without a back entry means pressing back does not return to this form.
            changeFragmentWithoutBack(R.id.root_frame_profile, ProfileListFragment(), "listProfile")
        } catch (e: Exception) {
            // If updating the local user throws, navigation is skipped and the form stays on
            // screen.
            LogUtils.e(TAG, "Error updating car's data", e)
        }
    }

    private fun onEditProfileError(e: Throwable) {
        LogUtils.e(TAG, "Error changing profile", e)
        dismissProgressDialog()
        Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, e.message), Toast.LENGTH_SHORT).show()
    }

    override fun getGaTag(): String = "Edit profile"
}
