/*
 * Menu entry that opens the billing history activity rather than returning a fragment for the
 * menu's container.
 */
package app.ownermenu

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.ui.history.BillingActivity

class BillingHistoryMenuItem : OwnerMenuItem() {

    override fun getTitleResId(): Int = R.string.billing_history

    override fun opensActivity(): Boolean = true

    /**
     * The activity starts inside this call, and the null result tells the caller there is no
     * fragment to place.
     */
    override fun createFragment(context: Context, fragmentManager: FragmentManager): Pair<BaseSynoTecFragment, String>? {
        BillingActivity.start(context)
        return null
    }

}
