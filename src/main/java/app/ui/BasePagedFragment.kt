/*
 * Base fragment for loading requests one page at a time. fetchRequests checks connectivity, shows
 * the layout's progressBar and calls the subclass's loadPage. onLoadSucceeded and onLoadError both
 * hide the spinner, but only success advances the counter from which page is derived. onCreateView
 * and resetPaging both return paging to the first page and empty requests.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import com.synotec.owner.R.id as ViewIds
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.domain.requests.SynoTecRequest
import com.synotec.owner.core.domain.users.CarOwner
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.data.network.parser.JobsHistoryParser

abstract class BasePagedFragment : BaseSynoTecFragment() {

    /**
     * Cleared on every view creation and by resetPaging; filling it is left to subclasses.
     */
    protected val requests = mutableListOf<SynoTecRequest>()

    private var loadedCount = 0

    /**
     * Counts whole pages loaded so far. For example, a loadedCount of 30 gives page 2, and integer
     * division drops any remainder.
     */
    protected val page: Int
        get() = loadedCount / PAGE_SIZE

    override fun isTrackedOnResume(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(layoutResId, container, false)

        // A new view starts again from page 0, so a recreated view never continues from an earlier
        // count.
        loadedCount = 0
        requests.clear()

        return view
    }

    protected abstract val layoutResId: Int

    protected fun fetchRequests(user: CarOwner) {
        if (AndroidUtils.isNetworkConnected(activity)) {
            // requireView throws when there is no view, so this must run between onCreateView and
            // view destruction. The layout must contain a progressBar.
            requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE

            loadPage(user.id)
        } else {
            Toast.makeText(activity, getString(R.string.network_error), Toast.LENGTH_LONG).show()
        }
    }

    protected open fun onLoadSucceeded(parser: JobsHistoryParser) {
        // Hide spinner
        dismissProgressDialog()
        requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE

        // Advances by a full page whatever the parser held, so page counts completed loads rather
        // than items.
        loadedCount += PAGE_SIZE
    }

    protected fun resetPaging() {
        loadedCount = 0
        requests.clear()
    }

    /**
     * Loads request belonging to current page.
     *
     * @param userId user id
     */
    protected abstract fun loadPage(userId: Long?)

    /**
     * loadedCount is left unchanged, so a retry asks for the same page again.
     */
    protected open fun onLoadError(error: Throwable) {
        dismissProgressDialog()
        requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE

        Toast.makeText(
            activity,
            ErrorMessagesUtils.getErrorMessage(activity, error.message),
            Toast.LENGTH_SHORT
        ).show()
    }

    companion object {
        const val PAGE_SIZE = 15
    }
}
