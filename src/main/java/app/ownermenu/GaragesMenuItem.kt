/*
 * Menu entry for garages that starts the subscription selection flow activity instead of returning
 * a fragment.
 */
package app.ownermenu

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.ui.subscription.selectionFlow.SubscriptionsFlowActivity

class GaragesMenuItem: OwnerMenuItem() {

    override fun getTitleResId(): Int = R.string.garages

    override fun opensActivity(): Boolean = true

    /**
     * The activity is started here as a side effect, and returning null means there is no
     * fragment, matching opensActivity being true.
     */
    override fun createFragment(context: Context, fragmentManager: FragmentManager): Pair<BaseSynoTecFragment, String>? {
        SubscriptionsFlowActivity.start(context)
        return null
    }
}
