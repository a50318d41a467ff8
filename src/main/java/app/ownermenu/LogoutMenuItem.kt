/*
 * Menu entry that shows a logout fragment in place rather than starting an activity.
 */
package app.ownermenu

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import app.ui.LogoutFragment
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment

class LogoutMenuItem : OwnerMenuItem() {

    override fun getTitleResId(): Int = R.string.logout

    override fun opensActivity(): Boolean = false

    /**
     * A new fragment is created on every call and tagged "logout"; nothing is looked up in the
     * fragment manager.
     */
    override fun createFragment(context: Context, fragmentManager: FragmentManager): Pair<BaseSynoTecFragment, String>? {
        return Pair(LogoutFragment(), "logout")
    }

}
