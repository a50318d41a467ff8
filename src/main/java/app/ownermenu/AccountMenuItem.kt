/*
 * Menu entry that opens the account settings workflow as its own activity instead of supplying a
 * fragment.
 */
package app.ownermenu

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.ui.account.SettingsWorkFlowActivity

class AccountMenuItem : OwnerMenuItem() {

    override fun getTitleResId(): Int = R.string.account

    override fun opensActivity(): Boolean = true

    /**
     * Starts the activity as a side effect and returns null, in line with opensActivity being
     * true, so the caller has no fragment to show.
     */
    override fun createFragment(context: Context, fragmentManager: FragmentManager): Pair<BaseSynoTecFragment, String>? {
        SettingsWorkFlowActivity.start(context)
        return null
    }

}
