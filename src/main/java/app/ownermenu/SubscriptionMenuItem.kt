/*
 * Menu entry for the monthly subscription that opens the subscription status activity rather than
 * a fragment.
 */
package app.ownermenu

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.ui.subscription.status.SubscriptionsActivity

class SubscriptionMenuItem : OwnerMenuItem() {

    override fun getTitleResId(): Int = R.string.monthly_subscription

    override fun opensActivity(): Boolean = true

    /**
     * DefaultOwnerMenu adds this item only for users with a subscription or reservation. The call
     * starts the activity and returns null.
     */
    override fun createFragment(context: Context, fragmentManager: FragmentManager): Pair<BaseSynoTecFragment, String>? {
        SubscriptionsActivity.start(context)
        return null
    }

}
