/*
 * Menu entry that supplies the dashboard as an in-place fragment, which is why opensActivity
 * reports false.
 */
package app.ownermenu

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import app.dashboard.DashboardFragment
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment

class DashboardMenuItem : OwnerMenuItem() {

    override fun getTitleResId(): Int = R.string.dashboard

    override fun opensActivity(): Boolean = false

    /**
     * Each call builds a new dashboard fragment and pairs it with the "dashboard" tag.
     */
    override fun createFragment(context: Context, fragmentManager: FragmentManager): Pair<BaseSynoTecFragment, String>? {
        return Pair(DashboardFragment.create(), "dashboard")
    }

}
