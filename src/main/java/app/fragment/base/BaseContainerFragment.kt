/*
 * Abstract fragment base that inflates a layout chosen by the subclass and reads an integer type
 * from its arguments. It passes that type to the subclass, and callers can later swap screens into
 * a container the subclass names. Analytics tracking is turned off for every such container.
 */
package app.fragment.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentTransaction
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment

abstract class BaseContainerFragment : BaseSynoTecFragment() {

    companion object {
        const val FRAGMENT_TYPE_ARG_TAG = "fragmentType"
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int
    @IdRes
    protected abstract fun getContainerId(): Int
    protected abstract fun applyFragmentType(fragmentType: Int)

    override fun getGaTag(): String {
        return ""
    }

    override fun isGaTrackEnabled(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(getLayoutId(), container, false)
        // requireArguments throws if no arguments bundle was set, while a bundle without this key
        // yields 0, which is still passed on.
        val fragmentType = requireArguments().getInt(FRAGMENT_TYPE_ARG_TAG)
        // This runs before the view is returned, so getView is still null inside applyFragmentType
        // and the subclass must not rely on it.
        applyFragmentType(fragmentType)
        return v
    }

    fun replaceFragment(fragment: BaseSynoTecFragment?, addToBackstack: Boolean, tag: String?) {
        // The parent manager is used, so the container id is looked up in the host's view
        // hierarchy rather than among this fragment's children.
        val transaction: FragmentTransaction = parentFragmentManager.beginTransaction()
        // A null fragment throws here through the non-null assertion.
        transaction.replace(getContainerId(), fragment!!, tag)
        if (addToBackstack) transaction.addToBackStack(null)
        transaction.commit()
    }
}
