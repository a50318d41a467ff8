/*
 * Shows the subscriptions history in a vertical list backed by SubscriptionsHistoryAdapter.
 * onCreateView inflates the layout, and onViewCreated attaches the adapter and starts one load,
 * which only runs when the network is connected. The result or error arrives on the main thread.
 * There the progress bar is hidden and then either the list and empty text are updated or a toast
 * is shown. The pending call is kept in disposable so onDestroyView can dispose it.
 */
package app.history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotec.owner.R.id as ViewIds
import app.request.SubscriptionApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.subscription.SubscriptionParser
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SubscriptionsHistoryFragment : BaseSynoTecFragment() {
    @Inject
    lateinit var manager: SubscriptionApi
    private var adapter = SubscriptionsHistoryAdapter()
    private var disposable: Disposable? = null

    /**
     * Injection has to happen before onViewCreated calls loadSubscriptions, because manager is
     * lateinit.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        SynoTecOwnerApplication.getAppComponent().injectSubscriptionsHistoryFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val listView: RecyclerView = requireView().findViewById(ViewIds.recyclerView)
        listView.layoutManager = layoutManager
        listView.adapter = adapter
        loadSubscriptions()
    }

    private fun loadSubscriptions() {
        // With no connection nothing is requested, and the progress bar, list and empty text stay
        // as the layout sets them.
        if (AndroidUtils.isNetworkConnected(activity)) {
            requireView().findViewById<View>(ViewIds.progressBar).visibility = View.VISIBLE
            // The request runs on the io scheduler and both handlers run on the main thread,
            // because they change views.
            disposable = manager.fetchSubscriptionHistory()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ parser: SubscriptionParser -> showSubscriptions(parser) }
                    ) { throwable: Throwable -> onError(throwable) }
        }
    }

    /**
     * setSubscriptions starts every row collapsed. The empty text is set in both branches, so its
     * visibility always matches the latest result.
     */
    private fun showSubscriptions(parser: SubscriptionParser) {
        LogUtils.i(TAG, "Getting subscriptions history success")
        dismissProgressDialog()
        requireView().findViewById<View>(ViewIds.progressBar).visibility = View.GONE
        val subscriptions = parser.history
        adapter.setSubscriptions(subscriptions)
        if (subscriptions.isEmpty()) {
            requireView().findViewById<View>(ViewIds.emptyText).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(ViewIds.emptyText).visibility = View.GONE
        }
    }

    /**
     * The throwable's message, which may be null, is passed to ErrorMessagesUtils to build the
     * toast text. The list keeps its current contents.
     */
    private fun onError(e: Throwable) {
        LogUtils.e(TAG, "Error getting subscriptions history", e)
        dismissProgressDialog()
        requireView().findViewById<View>(ViewIds.progressBar).visibility = View.GONE
        val error = e.message
        Toast.makeText(activity,
                ErrorMessagesUtils.getErrorMessage(activity, error), Toast.LENGTH_SHORT).show()
    }

    override fun isTrackedOnResume(): Boolean {
        return false
    }

    override fun getGaTag(): String {
        return "Subscriptions history"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.request_listviewmonthlyhistory, container, false)
    }

    /**
     * Disposing before super stops a late result from calling requireView once the view is gone.
     * Setting the field to null drops the reference.
     */
    override fun onDestroyView() {
        disposable?.dispose()
        disposable = null
        super.onDestroyView()
    }

    companion object {
        private val TAG = SubscriptionsHistoryFragment::class.java.simpleName
    }
}
