/*
 * Shows the signed-in user's own details and list of extra profiles, and routes to the add, view,
 * edit and change-password screens inside root_frame_profile. onViewCreated fills the list at once
 * from the profiles cached on CurrentUserManager's user and starts a getProfiles request; when
 * that returns, showProfiles writes the fetched profiles back onto the cached user and rebuilds
 * the adapter. Each read of the current user catches UserLoadingException and logs it as
 * non-fatal, so the screen stays up without user data. The request's subscription sits in a
 * DisposableGroup cleared in onDestroyView.
 */
package app.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.widget.AppCompatImageView
import app.request.CurrentUserManager
import app.request.ProfileRequest
import com.synotec.owner.R.id as ViewIds
import app.ui.ChangePasswordFragment
import app.ui.ProfileListAdapter
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.components.FontText
import com.synotec.owner.core.domain.Profile
import com.synotec.owner.core.domain.users.CarOwner
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.PhoneUtils
import com.synotec.owner.data.network.parser.ProfileParser
import com.synotec.owner.ui.account.SettingsWorkFlowActivity
import disposables.DisposableGroup
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import javax.inject.Inject

class ProfileListFragment : BaseSynoTecFragment() {
    @Inject
    lateinit var profilesManager: ProfileRequest
    /**
     * Rebuilt rather than refreshed: onViewCreated and showProfiles each assign a new
     * ProfileListAdapter built from this fragment and the current user.
     */
    private lateinit var listAdapter: ProfileListAdapter
    private val subscriptions = DisposableGroup()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SynoTecOwnerApplication.getAppComponent().injectProfileListFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_myinfoaccountsettings, container, false)
    }

    override fun isTrackedOnResume(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FontText>(ViewIds.add_car_fab).setOnClickListener { this.openAddProfile() }
        try {
            val user = CurrentUserManager.getInstance().currentUser
            // The list shown first comes from the cached user; this request replaces it on
            // success, while a failure is only logged and the cached list stays.
            profilesManager.getProfiles(user.id)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .doOnSubscribe { t -> subscriptions.add(t) }
                    .doFinally { dismissProgressDialog() }
                    .subscribe({ this.showProfiles(it) }, { this.logProfilesError(it) })


            listAdapter = ProfileListAdapter(this, user)
            view.findViewById<ListView>(ViewIds.profilesList).adapter = listAdapter

            // The section holding the list is hidden when the cached user has no profiles;
            // updateProfilesVisibility can show it again later.
            if (user.profiles.isEmpty()){
                view.findViewById<View>(ViewIds.relativeLayout1a).visibility = View.GONE
            }
            bindOwnerOptions(user)
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(TAG, "Could not reset user profile data. User not logged in!", e)
        }


        // Called outside the try above, so the header is still attempted if building the list
        // failed; it catches the same exception on its own.
        bindUserInfo()
    }

    override fun getGaTag(): String {
        return "View profile"
    }

    private fun bindUserInfo() {
        try {
            val user = CurrentUserManager.getInstance().currentUser
            if (user.hasFirstNames()) {
                // The full name is built in one view: first names are set, then last names
                // appended after a space, so "Ana" and "Ruiz" give "Ana Ruiz". With no first
                // names, the last names are appended to whatever text the view already holds.
                requireView().findViewById<FontText>(ViewIds.firstname_txt).setText(user.firstNames)
            }
            if (user.hasLastNames()) {
                requireView().findViewById<FontText>(ViewIds.firstname_txt).append(" " + user.lastNames)
            }
            requireView().findViewById<FontText>(ViewIds.phone_txt).setText(user.phoneToDisplay)
            requireView().findViewById<FontText>(ViewIds.email_txt).setText(user.email)

            // The comment label and text are made visible only for a non-empty comment; otherwise
            // they keep the visibility set in the layout.
            if (user.userComments != null  && user.userComments.isNotEmpty()){
                requireView().findViewById<FontText>(ViewIds.comentslabel_txt).visibility = View.VISIBLE
                requireView().findViewById<FontText>(ViewIds.comments_txt).visibility = View.VISIBLE
                requireView().findViewById<FontText>(ViewIds.comments_txt).setText(user.userComments)
            }
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(TAG, "Could not reset user profile data. User not logged in!", e)
        }

    }

    private fun bindOwnerOptions(owner: CarOwner) {

        requireView().findViewById<AppCompatImageView>(ViewIds.edit_profile_button).setOnClickListener {

            openEditProfile()

        }

        // usingGoogleSignIn is nullable and null counts as false, so those accounts take the
        // change-password branch.
        if (owner.usingGoogleSignIn != null && owner.usingGoogleSignIn){
            // Google sign-in accounts lose the email action and the verified mark instead.
            requireView().findViewById<FontText>(ViewIds.email_action).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(ViewIds.verified_car).visibility = View.GONE

            setHasOptionsMenu(true)

        } else {

            requireView().findViewById<FontText>(ViewIds.email_action).setOnClickListener {

                val changePasswordFragment = ChangePasswordFragment()
                val bundle = Bundle()
                // ChangePasswordFragment receives an ACCOUNTSETTINGS argument whose value equals
                // its key.
                bundle.putString("ACCOUNTSETTINGS", "ACCOUNTSETTINGS")
                changePasswordFragment.arguments = bundle
                changeFragment(R.id.root_frame_profile, changePasswordFragment, "change")

            }
            setHasOptionsMenu(true)
        }

    }

    /**
     * Reflects whatever profile list is cached on the current user, which showProfiles replaces
     * after each successful fetch.
     */
    fun updateProfilesVisibility() {
        try {
            if (!CurrentUserManager.getInstance().currentUser.profiles.isEmpty()) {
                requireView().findViewById<View>(ViewIds.relativeLayout1a).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(ViewIds.relativeLayout1a).visibility = View.GONE
            }
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(TAG, "Could not reset user profile data. User not logged in!", e)
        }

    }

    fun openProfile(profile: Profile) {
        try {
            val user = CurrentUserManager.getInstance().currentUser
            val params = Bundle()
            // Bundle values are looked up by key, so the receiving fragment has to read these
            // exact keys, with "firstMame" spelled as here.
            params.putLong("id", profile.id)
            params.putLong("userId", user.id)
            params.putString("firstMame", profile.firstName)
            params.putString("lastName", profile.lastName)
            params.putString("phone", profile.phoneToDisplay)

            val addProfileFragment2 = AddProfileFragment2()
            addProfileFragment2.arguments = params
            changeFragment(R.id.root_frame_profile, addProfileFragment2, "addProfile")
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(ProfileListFragment::class.java.simpleName, "There is no user logged", e)
        }

    }

    private fun openAddProfile() {
        try {
            val user = CurrentUserManager.getInstance().currentUser
            val params = Bundle()
            params.putLong("userId", user.id)
            // Opens the same AddProfileFragment2 as openProfile, but with empty names and no "id"
            // or "phone" key.
            params.putString("firstMame", "")
            params.putString("lastName", "")

            val addProfileFragment = AddProfileFragment2()
            addProfileFragment.arguments = params
            changeFragment(R.id.root_frame_profile, addProfileFragment, "addProfile")
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(ProfileListFragment::class.java.simpleName, "There is no user logged", e)
        }

    }

    private fun openEditProfile() {
        try {
            val user = CurrentUserManager.getInstance().currentUser
            val params = Bundle()
            params.putLong("userId", user.id)
            params.putString("firstMame", user.firstNames)
            params.putString("lastName", user.lastNames)
            // The phone comes from the text already on screen, not from the user object, and is
            // passed through PhoneUtils.maskNumber first.
            params.putString("phone", PhoneUtils.maskNumber(requireView().findViewById<FontText>(ViewIds.phone_txt).text.toString()))
            // userComments may be null, and the Bundle then holds null under "comments".
            params.putString("comments", user.userComments)

            val fragment = EditProfileFragment()
            fragment.arguments = params

            // The host activity's back stack is popped first, then the edit fragment is pushed;
            // the cast and !! expect a SettingsWorkFlowActivity host.
            val hostActivity = activity as SettingsWorkFlowActivity?
            hostActivity!!.popBackStack()

            changeFragment(R.id.root_frame_profile, fragment, "editProfile")
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(ProfileListFragment::class.java.simpleName, "There is no user logged", e)
        }

    }

    private fun showProfiles(result: ProfileParser) {
        val profiles = result.profiles
        try {
            val user = CurrentUserManager.getInstance().currentUser
            // Storing the fetched list on the shared user makes it the cache that
            // updateProfilesVisibility and the next onViewCreated read.
            user.profiles = profiles
            listAdapter = ProfileListAdapter(this, user)
            val listView = requireView().findViewById<ListView>(ViewIds.profilesList)
            listView.adapter = listAdapter
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(TAG, "Could not reset user profile data. User not logged in!", e)
        }

    }

    private fun logProfilesError(error: Throwable) {
        LogUtils.e(TAG, "Error getting profiles", error)
    }

    companion object {

        private val TAG = ProfileListFragment::class.java.simpleName
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the getProfiles subscription gathered in doOnSubscribe, whose success handler
        // reaches the view through requireView.
        subscriptions.clear()
    }
}
