/*
 * Shows the current user's job history in a vertical list and asks for more whenever the list is
 * flung down past its last row. onViewCreated connects the RecyclerView to the HistoryAdapter,
 * resets paging and calls loadJobsForUser, which reads the current user and passes it to
 * fetchRequests. loadPage makes its network call on the io scheduler and delivers the result to
 * onLoadSucceeded or onLoadError on the main thread. Each success appends to the inherited
 * requests list and hands the whole list to the adapter. Pending calls are held in loadDisposables
 * until onDestroyView clears them.
 */
package app.history

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotec.owner.R.id as ViewIds
import app.request.CurrentUserManager
import app.request.JobsHistoryApi
import app.ui.BasePagedFragment
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.components.FontText
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.data.network.parser.JobsHistoryParser
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class JobsHistoryFragment : BasePagedFragment() {
    @Inject
    lateinit var jobsHistoryManager: JobsHistoryApi
    private val adapter = HistoryAdapter()
    private val loadDisposables = CompositeDisposable()
    override val layoutResId: Int
        get() = R.layout.fragment_historytransactions

    /**
     * If a UserLoadingException is thrown, it is logged as non-fatal and no request is started, so
     * the list keeps whatever it already shows.
     */
    private fun loadJobsForUser() {
        try {
            val user = CurrentUserManager.getInstance().currentUser
            fetchRequests(user)
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal(TAG, "No user loaded when trying to load user data", e)
        }
    }

    override fun onLoadError(error: Throwable) {
        super.onLoadError(error)
        LogUtils.e(TAG, "Error retrieving jobs", error)
    }

    /**
     * Pages are appended, not swapped in, so the adapter always receives every job gathered so
     * far. The empty text is shown only when that whole list is still empty after this page.
     */
    override fun onLoadSucceeded(parsedData: JobsHistoryParser) {
        super.onLoadSucceeded(parsedData)
        LogUtils.d(TAG, "History retrieved ok")
        requests.addAll(parsedData.getRequests())
        adapter.updateJobs(requests)
        if (adapter.itemCount == 0) {
            requireView().findViewById<FontText>(ViewIds.emptyText).visibility = View.VISIBLE
        }
    }

    /**
     * The call runs on the io scheduler and its result arrives on the main thread, because both
     * callbacks touch views. doFinally dismisses the progress dialog after success and after error
     * alike.
     */
    override fun loadPage(lastRequestId: Long?) {
        // Asks for a page of jobs, continuing after lastRequestId.
        loadDisposables.add(jobsHistoryManager.fetchJobsHistory(lastRequestId, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { dismissProgressDialog() }
                .subscribe({ parsedData: JobsHistoryParser -> this.onLoadSucceeded(parsedData) }
                ) { error: Throwable -> onLoadError(error) })
    }

    /**
     * Injection has to happen here, before onViewCreated starts the first load, because
     * jobsHistoryManager is lateinit and reading it uninitialised throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        SynoTecOwnerApplication.getAppComponent().injectJobsHistoryFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val mRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        // Loads more jobs when the list is flung downwards past its last item
        mRecyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                val totalItemCount = adapter.itemCount
                val position = layoutManager.findLastCompletelyVisibleItemPosition()
                // Loads only when there are items, the fling moves down (positive velocityY) and
                // the last row is fully visible. For example, with 20 items the last completely
                // visible position must be 19.
                if (totalItemCount > 0 && velocityY > 0 && position == totalItemCount - 1) {
                    LogUtils.d(TAG, "Refresh data because of last position detection")
                    loadJobsForUser()
                }
                // Returning true reports the fling as handled, so RecyclerView does not run its
                // own fling scroll.
                return true
            }
        }
        // Paging is reset before this view's first load.
        resetPaging()
        loadJobsForUser()
    }

    /**
     * clear() disposes in-flight calls, so no callback reaches requireView on a destroyed view.
     * Unlike dispose(), it leaves the container usable if the view is created again.
     */
    override fun onDestroyView() {
        loadDisposables.clear()
        super.onDestroyView()
    }

    override fun getGaTag(): String {
        return "Transactions history"
    }

    companion object {
        private val TAG = JobsHistoryFragment::class.java.simpleName
    }
}
