/*
 * Menu entry for the job status map, shown in place as a fragment that is reused across selections
 * through its tag.
 */
package app.ownermenu

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import app.map.BaseValetMapFragment2
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment

class JobStatusMenuItem : OwnerMenuItem() {

    // Reuses the job status fragment already added under this tag, if any
    private fun findJobStatusFragment(fragmentManager: FragmentManager):BaseSynoTecFragment {
        // A new BaseValetMapFragment2 is created only when nothing is registered under
        // "jobStatus".
        return (fragmentManager.findFragmentByTag("jobStatus") as BaseSynoTecFragment?) ?: BaseValetMapFragment2()
    }

    override fun getTitleResId(): Int = R.string.job_status

    override fun opensActivity(): Boolean = false

    /**
     * The returned tag equals the one searched above. That match is what lets a fragment added
     * under it be found again on the next call.
     */
    override fun createFragment(context: Context, fragmentManager: FragmentManager): Pair<BaseSynoTecFragment, String>? {
        return Pair(findJobStatusFragment(fragmentManager), "jobStatus")
    }

}
