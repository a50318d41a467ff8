/*
 * Hosts an account setup and settings workflow as up to three pager tabs, for profile, car and
 * payment, each a container fragment made in buildFragments. Pending flags come from the current
 * user through loadPendingState. A tab is built when its data is pending or when the screen was
 * opened through start, and positions are handed out from 0 in profile, car, payment order. The
 * pager reads tabs through count, getItem and getPageTitle. On a swipe, updateUserInfoOnSwipe
 * submits any form with input left in the tab being swiped from, and completeWorkflow clears all
 * pending state and returns to MainActivity.
 */
package com.synotec.owner.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import app.addcar.AddCarFragment
import app.addcar.CarEditFragment
import app.addcar.CarSettingsFragment
import analytics.Analytics
import app.carlist.CarListFragment
import app.fragment.base.BaseContainerFragment
import app.payment.AddPaymentFragment
import app.payment.BasePaymentFragment
import app.payment.EditPaymentFragment
import app.payment.PaymentHostFragment
import app.profile.AddProfileFragment
import app.profile.BaseProfileFragment
import app.profile.EditProfileFragment
import app.profile.ProfileTabsFragment
import app.request.CurrentUserManager
import com.synotec.owner.R.id as ViewIds
import app.ui.ChangePasswordFragment
import com.synotec.owner.R
import com.synotec.owner.core.activities.BaseSettingsActivity
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.ui.shared.main.MainActivity
import com.google.android.material.tabs.TabLayout

class SettingsWorkFlowActivity : BaseSettingsActivity() {
    /**
     * All start true, so if loadPendingState cannot load the user, every tab is treated as pending
     * and built.
     */
    private var mPendingCar = true
    private var mPendingPayment = true
    private var mPendingProfile = true
    private var mEnterFromMenu = false

    /**
     * These three distinct values never equal a real pager position. An index left unassigned
     * because its tab was not built therefore never matches in updateUserInfoOnSwipe.
     */
    private var mProfileTabIndex = Integer.MAX_VALUE
    private var mCarTabIndex = Integer.MAX_VALUE - 1
    private var mPaymentTabIndex = Integer.MAX_VALUE - 2

    /**
     * Both arrays are keyed by tab index. Because buildFragments assigns indexes from 0 without
     * gaps, pager positions map directly to keys.
     */
    private lateinit var mFragments: SparseArray<BaseContainerFragment>
    private lateinit var mFragmentTitles: SparseArray<String>

    /**
     * The cast throws if the profile container holds any other class. It is only called after
     * updateUserInfoOnSwipe has matched ChangePasswordFragment exactly.
     */
    private fun refreshProfileFragment() {

        val userProfileFragment = supportFragmentManager
                .findFragmentById(R.id.root_frame_profile) as ChangePasswordFragment

        userProfileFragment.validateAndSubmit()

    }

    private fun refreshPaymentFragment() {

        val editPaymentFragment: BasePaymentFragment = supportFragmentManager
                .findFragmentById(R.id.root_frame_payment) as EditPaymentFragment

        editPaymentFragment.submitForm()

    }

    private fun refreshProfileWorkflowFragment() {

        val editProfileFragment: BaseProfileFragment = supportFragmentManager
                .findFragmentById(R.id.root_frame_profile) as EditProfileFragment

        editProfileFragment.validateAndSubmit()

    }

    /**
     * The user's pending state is cleared before navigating. If the user cannot be loaded, the
     * error is logged and navigation still happens.
     */
    fun completeWorkflow() {

        try {

            CurrentUserManager.getInstance().currentUser.setNothingPending()

        } catch (e: UserLoadingException) {

            LogUtils.nonFatal(TAG, "Error saving all user information", e)

        }

        val intent = Intent(applicationContext, MainActivity::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Extra read by MainActivity.
        intent.putExtra("firstTimeAccountActive", true)

        startActivity(intent)

        finish()

    }

    private fun refreshPaymentWorkflowFragment() {

        val addPaymentFragment: BasePaymentFragment = supportFragmentManager
                .findFragmentById(R.id.root_frame_payment) as AddPaymentFragment

        addPaymentFragment.submitForm()

    }

    private fun refreshProfileSetupFragment() {

        val addUserProfileFragment: BaseProfileFragment = supportFragmentManager
                .findFragmentById(R.id.root_frame_profile) as AddProfileFragment

        addUserProfileFragment.validateAndSubmit()
    }

    private fun readIntentExtras() {

        // Pending state is loaded first, so buildFragments sees the user's flags alongside the
        // menu flag.
        loadPendingState()

        val extras = intent.extras

        if (extras != null) {

            // start puts true here. Without extras, mEnterFromMenu stays false.
            mEnterFromMenu = extras.get("enterFromMenu") as Boolean
            // This is set when called from the main menu.

        }

    }

    private fun loadPendingState() {

        try {

            val user = CurrentUserManager.getInstance().currentUser

            // The live checks are ORed with the stored flags. A user with no cars, for example,
            // counts as car-pending even if isPendingCarData is false.
            mPendingCar = user.isPendingCarData || CurrentUserManager.getInstance().hasNoCars()
            mPendingPayment = user.isPendingPaymentData
            mPendingProfile = user.isPendingProfile || CurrentUserManager.getInstance().hasNoPhoneNumber()

        }

        catch (e: UserLoadingException) {

            // On failure the previous values are kept, which are true on first use.
            LogUtils.nonFatal(TAG, "There MUST be a user logged in!!", e)

        }

    }

    private fun buildFragments() {

        try {

            val user = CurrentUserManager.getInstance().currentUser
            // Next free pager position. The profile and car tabs post-increment it, while payment
            // takes its current value without incrementing. Example: profile not pending, car and
            // payment pending, not from menu: car gets 0, increment becomes 1, and payment gets 1.
            var increment = 0

            /*Pending profile is a top-priority*/
            if (mPendingProfile || mEnterFromMenu) {

                val hasNoPhoneNumber = CurrentUserManager.getInstance().hasNoPhoneNumber()

                val bodyFrag = ProfileTabsFragment()
                val args = Bundle()

                mProfileTabIndex = increment++

                if (CurrentUserManager.getInstance().hasNoPhoneNumber()) {

                    // The profile tab is always first when built, so its screen is always tracked.
                    Analytics.trackScreen(this, "Add profile")

                }

                else {

                    Analytics.trackScreen(this, "View profile")

                }

                mFragments.put(mProfileTabIndex, bodyFrag)

                mFragmentTitles.put(
                        mProfileTabIndex,
                        resources.getString(R.string.workflow_title_1)
                )

                // When a phone number exists, the profile counts as complete and type 0 is passed;
                // otherwise pending is set and type 2 is passed. The user's flag is overwritten
                // with the live result.
                if (!hasNoPhoneNumber) {

                    mPendingProfile = false

                    user.isPendingProfile = false

                    args.putInt(BaseContainerFragment.FRAGMENT_TYPE_ARG_TAG, 0)

                }

                else {

                    mPendingProfile = true

                    user.isPendingProfile = true

                    args.putInt(BaseContainerFragment.FRAGMENT_TYPE_ARG_TAG, 2)

                }

                bodyFrag.arguments = args

            }

            if (mPendingCar || mEnterFromMenu) {

                val hasNoCars = CurrentUserManager.getInstance().hasNoCars()
                val bodyFrag = CarListFragment()
                val args = Bundle()

                mCarTabIndex = increment++

                mFragments.put(mCarTabIndex, bodyFrag)

                mFragmentTitles.put(
                        mCarTabIndex,
                        resources.getString(R.string.workflow_title_2)
                )

                // increment is 1 here only when car took index 0, so the car screen is tracked
                // only when car is the first tab.
                if (increment == 1) {

                    if (CurrentUserManager.getInstance().hasNoCars()) {

                        Analytics.trackScreen(this, "Add car")

                    }

                    else {

                        Analytics.trackScreen(this, "Car list")

                    }

                }

                // As with profile, the live car check overrides the stored flags: type 2 when
                // there are no cars, 0 otherwise.
                if (hasNoCars) {

                    mPendingCar = true
                    user.isPendingCarData = true

                    args.putInt(BaseContainerFragment.FRAGMENT_TYPE_ARG_TAG, 2)

                }

                else {

                    mPendingCar = false
                    user.isPendingCarData = false

                    args.putInt(BaseContainerFragment.FRAGMENT_TYPE_ARG_TAG, 0)

                }

                bodyFrag.arguments = args

            }

            if (mPendingPayment || mEnterFromMenu) {

                val hasPendingPayment = CurrentUserManager.getInstance().currentUser.isPendingPaymentData
                val bodyFrag = PaymentHostFragment()
                val args = Bundle()

                mPaymentTabIndex = increment

                mFragments.put(mPaymentTabIndex, bodyFrag)

                mFragmentTitles.put(
                        mPaymentTabIndex,
                        resources.getString(R.string.workflow_title_3)
                )

                // increment is 0 only when neither profile nor car was built, so payment is
                // tracked only when it is the first tab.
                if (increment == 0) {

                    if (hasPendingPayment) {

                        Analytics.trackScreen(this, "Add payment")

                    }

                    else {

                        Analytics.trackScreen(this, "List payment")

                    }

                }

                // Unlike the other two tabs, payment uses the stored flag itself, so this branch
                // just writes back the same value and picks type 2 or 0.
                if (hasPendingPayment) {

                    mPendingPayment = true
                    user.isPendingPaymentData = true

                    args.putInt(BaseContainerFragment.FRAGMENT_TYPE_ARG_TAG, 2)

                }

                else {

                    mPendingPayment = false
                    user.isPendingPaymentData = false

                    args.putInt(BaseContainerFragment.FRAGMENT_TYPE_ARG_TAG, 0)

                }

                bodyFrag.arguments = args

            }

        }

        catch (e: UserLoadingException) {

            LogUtils.nonFatal(
                    "USER Data",
                    "Could not init fragments. User not logged in",
                    e
            )

            // MainActivity opens and this activity finishes, but execution continues, so the
            // adapter is still notified below.
            openMainActivity()

        }

        // Tells the pager that the tab set changed after the arrays were filled.
        mAppSectionsPagerAdapter.notifyDataSetChanged()

    }

    /**
     * Despite its name, this submits AddCarFragment. The cast fails for any other class in the car
     * container.
     */
    private fun refreshCarFragment() {

        val carDetailsFragment: CarSettingsFragment = supportFragmentManager
                .findFragmentById(R.id.root_frame_car) as AddCarFragment

        carDetailsFragment.validateAndSave()

    }

    /**
     * Submits CarEditFragment and is only reached after an exact class match.
     */
    private fun refreshCarSetupFragment() {

        val carEditFragment: CarSettingsFragment = supportFragmentManager
                .findFragmentById(R.id.root_frame_car) as CarEditFragment

        carEditFragment.validateAndSave()

    }

    override fun doOnCreate(savedInstanceState: Bundle?) {

        readIntentExtras()
        // buildFragments depends on the pending flags and the menu flag that readIntentExtras has
        // just set.
        buildFragments()

        val actionbar = supportActionBar

        actionbar?.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME
                        or ActionBar.DISPLAY_HOME_AS_UP
        )

        try {

            // For a brand-new account with no phone number, no cars and pending payment, the tab
            // strip is hidden and swiping is disabled. The user can then only move between tabs
            // through code such as selectTab.
            if (CurrentUserManager.getInstance().hasNoPhoneNumber()
                    && CurrentUserManager.getInstance().hasNoCars()
                    && CurrentUserManager.getInstance().currentUser.isPendingPaymentData) {

                findViewById<TabLayout>(ViewIds.tabLayout).visibility = View.GONE
                findViewById<ViewPager2>(ViewIds.viewPager).isUserInputEnabled = false

            }

        }

        catch (e: UserLoadingException) {

            LogUtils.nonFatal(
                    TAG,
                    "Getting current user error. Closing activity",
                    e
            )

            // Without a user the workflow cannot run, so the activity closes.
            finish()

        }

    }

    /**
     * Equals the number of tabs built, 0 to 3.
     */
    override val count: Int get() {

        return mFragments.size()

    }

    override fun getItem(i: Int): Fragment {

        return mFragments[i]

    }

    override fun getPageTitle(position: Int): CharSequence {

        return mFragmentTitles[position]

    }

    fun popBackStack() {

        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

    }

    /**
     * Back first unwinds fragment entries one at a time. The default behaviour runs only when the
     * stack is empty.
     */
    override fun onBackPressed() {

        val fmgr = supportFragmentManager

        if (fmgr.backStackEntryCount > 0) {

            LogUtils.e("back stack entry", fmgr.backStackEntryCount.toString() + "")

            fmgr.popBackStack()

        }

        else if (fmgr.backStackEntryCount == 0) {

            super.onBackPressed()

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Allocated before super.onCreate, so the arrays exist for anything that reads them while
        // the base class is creating the activity.
        mFragments = SparseArray(3)
        mFragmentTitles = SparseArray(3)

        super.onCreate(savedInstanceState)

    }

    fun openMainActivity() {

        val intent = Intent(applicationContext, MainActivity::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        startActivity(intent)
        finish()

    }

    /**
     * Picks the fragment by its exact class, so subclasses do not match, and submits only when its
     * form is dirty or has card input; a clean form returns early. The helper names do not follow
     * the class names: AddProfileFragment goes to refreshProfileSetupFragment,
     * ChangePasswordFragment to refreshProfileFragment, and EditProfileFragment to
     * refreshProfileWorkflowFragment.
     */
    @Throws(UserLoadingException::class)
    override fun updateUserInfoOnSwipe(position: Int) {

        if (position == mProfileTabIndex) {

            val fragment = supportFragmentManager.findFragmentById(R.id.root_frame_profile)

            if (fragment != null) {

                if (fragment.javaClass == getProfileClass()) {

                    if (!(fragment as AddProfileFragment).isFormDirty()) {

                        return

                    }

                    refreshProfileSetupFragment()

                }

                else if (fragment.javaClass == getProfileWorkflowClass()) {

                    if (!(fragment as EditProfileFragment).isFormDirty()) {

                        return

                    }

                    refreshProfileWorkflowFragment()

                }

                else if (fragment.javaClass == getProfileSetupClass()) {

                    if (!(fragment as ChangePasswordFragment).isFormDirty()) {

                        return

                    }

                    refreshProfileFragment()

                }

            }

        }

        // Tab indexes are distinct, so at most one of these three blocks matches a position.
        if (position == mCarTabIndex) {

            val fragment = supportFragmentManager.findFragmentById(R.id.root_frame_car)

            if (fragment != null) {

                if (fragment.javaClass == getCarClass()) {

                    if (!(fragment as AddCarFragment).isFormDirty()) {

                        return

                    }

                    refreshCarFragment()

                } else if (fragment.javaClass == getCarSetupClass()) {

                    if (!(fragment as CarEditFragment).isFormDirty()) {

                        return

                    }

                    refreshCarSetupFragment()

                }

            }

        }

        if (position == mPaymentTabIndex) {

            val fragment = supportFragmentManager.findFragmentById(R.id.root_frame_payment)

            if (fragment != null) {

                if (fragment.javaClass == getPaymentClass()) {

                    // Payment forms are gated on entered card data rather than a dirty-form check.
                    if (!(fragment as AddPaymentFragment).hasCardInput()) {

                        return

                    }

                    refreshPaymentWorkflowFragment()

                }

                else if (fragment.javaClass == getPaymentSetupClass()) {

                    if (!(fragment as EditPaymentFragment).hasCardInput()) {

                        return

                    }

                    refreshPaymentFragment()

                }

            }

        }

    }

    fun hasPendingItems(): Boolean {

        // The state is reloaded from the user, so it reflects the flags buildFragments wrote back.
        loadPendingState()

        return mPendingCar || mPendingPayment || mPendingProfile

    }

    /**
     * Priority is profile, then car, then payment, each ORing the loaded flag with a live check.
     * If nothing is pending, no tab is selected. These CurrentUserManager calls are not wrapped,
     * so a UserLoadingException reaches the caller.
     */
    @Throws(UserLoadingException::class)
    fun selectFirstPendingTab() {

        loadPendingState()

        when {

            mPendingProfile || CurrentUserManager.getInstance().hasNoPhoneNumber() -> selectTab(mProfileTabIndex)
            mPendingCar || CurrentUserManager.getInstance().hasNoCars() -> selectTab(mCarTabIndex)
            mPendingPayment || CurrentUserManager.getInstance().currentUser.isPendingPaymentData -> selectTab(mPaymentTabIndex)

        }

    }

    /**
     * These getters supply the exact classes that updateUserInfoOnSwipe compares against
     * javaClass.
     */
    private fun getCarClass(): Class<*> {

        return AddCarFragment::class.java

    }

    private fun getPaymentClass(): Class<*> {

        return AddPaymentFragment::class.java

    }

    private fun getProfileClass(): Class<*> {

        return AddProfileFragment::class.java

    }

    private fun getProfileSetupClass(): Class<*> {

        return ChangePasswordFragment::class.java

    }

    private fun getCarSetupClass(): Class<*> {

        return CarEditFragment::class.java

    }

    private fun getPaymentSetupClass(): Class<*> {

        return EditPaymentFragment::class.java

    }

    private fun getProfileWorkflowClass(): Class<*> {

        return EditProfileFragment::class.java

    }

    companion object {

        private val TAG = SettingsWorkFlowActivity::class.java.simpleName

        fun start(context: Context) {

            val starter = Intent(context, SettingsWorkFlowActivity::class.java)

            // This makes buildFragments include all three tabs, whatever their pending state.
            starter.putExtra("enterFromMenu", true)

            context.startActivity(starter)

        }

    }

}
