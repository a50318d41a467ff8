/*
 * Base for menu entries. Each entry supplies a title resource, a fragment-or-activity action, and
 * a flag saying which kind it is. Identity is defined only by the title resource.
 */
package app.ownermenu

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.model.exceptions.AccountNotConfirmedException
import com.synotec.owner.model.exceptions.IncompletePersonalDataException

abstract class OwnerMenuItem {

    abstract fun getTitleResId(): Int

    /**
     * Returns a fragment with its tag for in-place items, or null after starting an activity.
     * Implementations may throw the declared exceptions.
     */
    @Throws(IncompletePersonalDataException::class, AccountNotConfirmedException::class)
    abstract fun createFragment(context: Context, fragmentManager: FragmentManager): Pair<BaseSynoTecFragment, String>?

    abstract fun opensActivity(): Boolean

    fun getTitle(context: Context): String = context.getString(getTitleResId())

    /**
     * Items are equal when they share a title resource, regardless of subclass, so comparing
     * menus' first items compares their titles.
     */
    override fun equals(other: Any?): Boolean {
        return other != null
                && other is OwnerMenuItem
                && getTitleResId() == other.getTitleResId()
    }

    /**
     * Matches equals by hashing only the title resource.
     */
    override fun hashCode(): Int = getTitleResId()

}
