/*
 * Keeps the job-status map current. startUpdates runs refresh on the main thread at once and then
 * on a fixed interval, and each refresh cancels and replaces the request call and the coverage
 * call still in flight. A request result goes to the current user through CurrentUserManager,
 * coverage areas go to LiveData for the view, and a request found completed is handed to
 * ServiceNotifier. Three disposables hold the poll and the two calls, and stopUpdates, run by
 * startUpdates and onCleared, releases all three. Removing a favourite runs outside this cycle and
 * reports either the removed id or an error message.
 */
package app.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.notifier.ServiceNotifier
import app.request.CoverageRequest
import app.request.CurrentUserManager
import app.request.FavoritesApi
import app.request.RequestStatusApi
import app.request.RequestStatusRequest
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.domain.CoverageArea
import com.synotec.owner.core.domain.requests.SynoTecRequest
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The job-status map's model: while updates run it refreshes the current user's request and the
 * enabled coverage areas every ten seconds, and it removes favourite locations.
 */
class MapViewModel : ViewModel() {

    /**
     * Carries only the throwable's message, which may be null.
     */
    class ErrorResult(val message: String?)

    /**
     * Filled in by the app component in init; reading any of these fields before
     * injectMapViewModel returns throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var favoritesApi: FavoritesApi
    @Inject lateinit var requestStatusApi: RequestStatusApi
    @Inject lateinit var requestStatusRequest: RequestStatusRequest
    @Inject lateinit var coverageRequest: CoverageRequest

    private val favouriteResultData = MutableLiveData<ErrorResult>()
    private val removedFavouriteIdData = MutableLiveData<Long>()
    private val coverageAreasData = MutableLiveData<List<CoverageArea>>()
    /**
     * Kept so stopUpdates can cancel them. Each is disposed before it is replaced when
     * startUpdates or refresh runs again.
     */
    private var poll: Disposable? = null
    private var requestCall: Disposable? = null
    private var areasCall: Disposable? = null

    val favouriteResult: LiveData<ErrorResult> get() = favouriteResultData
    val removedFavouriteId: LiveData<Long> get() = removedFavouriteIdData
    val coverageAreas: LiveData<List<CoverageArea>> get() = coverageAreasData

    init {
        SynoTecOwnerApplication.getAppComponent().injectMapViewModel(this)
    }

    /**
     * On success the id passed in, null included, is posted to removedFavouriteId; on failure only
     * the error's message reaches favouriteResult. Both are set on the main thread, as
     * LiveData.setValue requires.
     */
    fun removeFavouriteLocation(id: Long?) {
        favoritesApi.deleteFavorite(id)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe({ removedFavouriteIdData.value = id }, { e -> favouriteResultData.value = ErrorResult(e.message) })
    }

    fun startUpdates() {
        // Disposing first keeps a second startUpdates from leaving two polls running.
        stopUpdates()
        // An initial delay of 0 makes the first refresh immediate, so ticks fall at 0 s, 10 s, 20
        // s and so on. Ticks arrive on the main thread, so refresh can touch LiveData and the user
        // without switching threads.
        poll = Observable.interval(0, UPDATE_SECONDS, TimeUnit.SECONDS, MainSchedulers.main())
                .subscribe { refresh() }
    }

    /**
     * Cancels the poll and any calls in flight. The fields keep the disposed objects, and
     * disposing them again has no further effect.
     */
    fun stopUpdates() {
        poll?.dispose()
        requestCall?.dispose()
        areasCall?.dispose()
    }

    /**
     * Ends polling when the ViewModel is discarded, so no tick outlives it.
     */
    override fun onCleared() {
        stopUpdates()
    }

    /**
     * A request the user already follows is checked by its id, so its end (completed or cancelled)
     * is seen too; without one, the user's active job is looked up.
     */
    private fun refresh() {
        // With no loaded user the whole tick is skipped, coverage included, and the next tick
        // tries again.
        val user = try {
            CurrentUserManager.getInstance().currentUser
        } catch (e: UserLoadingException) {
            LogUtils.w(TAG, "No updates without a logged in user")
            return
        }
        val active = user.activeRequest
        // Cancelling the last tick's unfinished call keeps two answers for the same request from
        // landing out of order.
        requestCall?.dispose()
        requestCall = if (active != null) {
            // Looked up by both the user's id and the request's id.
            requestStatusRequest.checkRequestStatus(user.id, active.id)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe({ parser -> onRequestChecked(active, parser.item) }, { e -> onUpdateError(e) })
        } else {
            requestStatusApi.fetchRequests()
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe({ parser -> onRequestFound(parser.item) }, { e -> onUpdateError(e) })
        }
        areasCall?.dispose()
        // Coverage is fetched on every tick, whichever request branch ran; a failure only logs,
        // and the areas last posted stay.
        areasCall = coverageRequest.coverageMap
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe({ parser -> coverageAreasData.value = parser.availableAreas }, { e -> onUpdateError(e) })
    }

    /**
     * The checked copy is merged into the request the user holds; a completed one has ended.
     */
    private fun onRequestChecked(active: SynoTecRequest, checked: SynoTecRequest?) {
        // An empty answer changes nothing, and the next tick checks again.
        checked ?: return
        active.update(checked)
        if (active.isCompleted) {
            // The request stays on the user here, because ServiceNotifier reads it back from the
            // user to choose between the rating broadcast and clearing it.
            ServiceNotifier.onRequestFinished(SynoTecOwnerApplication.getAppContext())
        } else {
            // Goes through onRequestFound so that a user who logged out meanwhile is handled the
            // same way.
            onRequestFound(active)
        }
    }

    /**
     * With no active job the request is null, which turns the user idle.
     */
    private fun onRequestFound(request: SynoTecRequest?) {
        try {
            CurrentUserManager.getInstance().setActiveRequest(request)
        } catch (e: UserLoadingException) {
            LogUtils.w(TAG, "Request update after the user logged out")
        }
    }

    /**
     * Failures only log. The next tick retries, and the map keeps its last data.
     */
    private fun onUpdateError(e: Throwable) {
        LogUtils.w(TAG, "Map update failed: " + e.message)
    }

    companion object {
        private const val TAG = "MapViewModel"
        /**
         * Seconds between ticks of the poll in startUpdates.
         */
        private const val UPDATE_SECONDS = 10L
    }
}
