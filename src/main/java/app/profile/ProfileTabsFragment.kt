/*
 * Container for the profile screens: it supplies the root_frame_profile container and layout, and
 * swaps in one child fragment chosen by fragment type.
 */
package app.profile

import app.fragment.base.BaseContainerFragment
import com.synotec.owner.R

class ProfileTabsFragment : BaseContainerFragment() {
    override fun getContainerId(): Int {
        return R.id.root_frame_profile
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile_dynamic
    }



    /**
     * 0 opens the list, 1 the edit screen and 2 the add screen; any other value falls back to
     * AddProfileFragment as well.
     */
    override fun applyFragmentType(fragmentType: Int) {
        when (fragmentType) {
            0 -> replaceFragment(ProfileListFragment(), false, "listProfile")
            1 -> replaceFragment(EditProfileFragment(), false, "editProfile")
            2 -> replaceFragment(AddProfileFragment(), false, "addProfile")
            else -> replaceFragment(AddProfileFragment(), false, "addProfile")
        }
    }

    companion object {


    }

    override fun isGaTrackEnabled(): Boolean {
        return false
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
