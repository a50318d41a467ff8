/*
 * Menu entry that opens the promotions activity instead of returning a fragment.
 */
package app.ownermenu

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.ui.promotion.PromotionActivity

class PromotionsMenuItem : OwnerMenuItem() {

    override fun getTitleResId(): Int = R.string.promotions

    override fun opensActivity(): Boolean = true

    /**
     * Starts the activity with the argument 1 and returns null, as there is no fragment to show
     * for this activity item.
     */
    override fun createFragment(context: Context, fragmentManager: FragmentManager): Pair<BaseSynoTecFragment, String>? {
        PromotionActivity.start(context, 1)
        return null
    }

}
