/*
 * Adds a new profile under the current user, reusing the shared profile form but hiding the
 * comments and account-settings views and skipping the prefill of the user's own names. Once the
 * base class has validated the form and shown a progress dialog, submitProfile builds a Profile
 * from the validated fields and the current user's id. It sends that Profile through the injected
 * ProfileRequest on an IO thread and handles the result on the main thread. On success the
 * returned profile replaces an equal entry in the current user's profile list, or is appended, and
 * the fragment pops itself off the back stack; on failure a toast shows the mapped error.
 * Subscriptions are collected in a CompositeDisposable that is cleared when the view is destroyed.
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
import com.synotec.owner.core.domain.Profile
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

class AddProfileFragment2 : BaseProfileFragment() {

    @Inject
    lateinit var profilesManager: ProfileRequest

    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs in onAttach so the lateinit profilesManager is set before any submit can
        // reach it.
        SynoTecOwnerApplication.getAppComponent().injectAddProfileFragment2(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<EditText>(ViewIds.commentsEditText).visibility = View.GONE
        view.findViewById<FontText>(ViewIds.commentsLabel).visibility = View.GONE
        view.findViewById<FontText>(ViewIds.accountSettingsText).visibility = View.INVISIBLE

        // The super call above has already run initViews, so userId holds the arguments' "id".
        // Bundle.getLong gives 0 when that key is absent, so arguments without an id show the add
        // label. With no arguments at all, userId stays null and the label is unchanged.
        if (userId != null && userId == 0L) {
            view.findViewById<Button>(ViewIds.saveButton).setText(R.string.button_add)
        }
    }

    override fun onDestroyView() {
        // Clearing disposes in-flight requests so their callbacks never touch a destroyed view,
        // while the container stays usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * The empty override stops the base from overwriting the name fields, so they stay blank or
     * keep what the arguments supplied.
     */
    override fun loadUserInfo() {
        // Leaves the name fields without the current user's names
    }

    override fun submitProfile(synoTecUser: SynoTecUser) {
        // Without a connection nothing is sent, and the progress dialog opened by
        // validateAndSubmit is dismissed here.
        if (AndroidUtils.isNetworkConnected(activity)) {
            try {
                val synoTecModel = CurrentUserManager.getInstance().currentUser

                // The phone value has already passed through PhoneUtils.removeMaskValues in
                // validateAndSubmit, and userId may be 0 or null for a new entry.
                val profile = Profile.Builder().id(userId).ownerId(synoTecModel.id).phone(phone).firstName(firstNames)
                    .lastName(lastNames).build()

                // doOnSubscribe registers the disposable for onDestroyView. doFinally hides the
                // dialog after success, error or disposal alike.
                profilesManager.addProfile(profile)
                    .doOnSubscribe { addDisposable(it) }
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally { hideProgress() }
                    .subscribe({ onParserSuccess(it) }, { onParserError(it) })
            } catch (e: Exception) {
                // Exceptions thrown while building the profile or subscribing are only logged, and
                // no message reaches the user.
                LogUtils.e(TAG, "Error adding a new profile", e)
            }
        } else {
            AlertUtils.showAlertDialog(activity, getString(R.string.no_internet_connection), getString(R.string.network_error))
            dismissProgressDialog()
        }
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun hideProgress() {
        dismissProgressDialog()
    }

    private fun onParserSuccess(parser: ProfileParser) {
        onAddProfileSuccess(parser)
    }

    private fun onParserError(error: Throwable) {
        onAddProfileError(error)
    }

    private fun onAddProfileSuccess(parser: ProfileParser) {
        LogUtils.d(TAG, "Success adding profile")
        try {
            val synoTecModel = CurrentUserManager.getInstance().currentUser
            val profileList = synoTecModel.profiles

            // The phone is replaced by its display form before the profile is stored in the
            // in-memory list.
            val newProfile = parser.addedProfile
            newProfile.phone = newProfile.phoneToDisplay

            // indexOf relies on Profile equality. For example, an entry equal to the returned one
            // at index 2 is overwritten in place, while a result of -1 appends it.
            val found = profileList.indexOf(newProfile)
            if (found >= 0) {
                profileList[found] = newProfile
            } else {
                profileList.add(newProfile)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error adding a new profile", e)
        }

        dismissProgressDialog()
        // Leaves the form and returns to the previous screen, even when updating the local list
        // failed above.
        parentFragmentManager.popBackStack()
    }

    private fun onAddProfileError(e: Throwable) {
        LogUtils.e(TAG, "Error adding profile", e)
        dismissProgressDialog()
        // The exception message is mapped to user-facing text by ErrorMessagesUtils before the
        // toast is shown.
        Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, e.message), Toast.LENGTH_SHORT).show()
    }

    override fun getGaTag(): String = "Add profile"
}
