/*
 * Fetches the available coverage areas and publishes them, or an error, through LiveData.
 * loadCoverageAreas subscribes to manager.coverageMap on the IO scheduler and handles the result
 * on the main thread. On success, handleAreasParsed asks CoverageAreaCache whether the stored
 * areas are out of date. If they are, it hands the list to CoverageAreaLoader, and if not it
 * passes the list straight to the shared callback. The callback stores the areas in the cache and
 * posts areasState, or posts errorState with the error message.
 */
package additionalinfo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.map.CoverageAreaCallback
import app.map.CoverageAreaLoader
import app.request.CoverageRequest
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.coverageArea.CoverageAreaCache
import com.synotec.owner.core.domain.CoverageArea
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.data.network.parser.CoverageAreaParser
import com.synotec.owner.ui.jobCreation.JobCreationActivity.JobType
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class CoverageAreaViewModel : ViewModel() {

    /**
     * Filled by the app component in init; calling loadCoverageAreas before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var manager: CoverageRequest

    private val coverageAreaUpdater: CoverageAreaLoader = CoverageAreaLoader()

    val areasState = MutableLiveData<CoverageAreasState>()
    val errorState = MutableLiveData<CoverageAreaErrorState>()

    class CoverageAreasState(private val areas: List<CoverageArea>)
    class CoverageAreaErrorState(private val message: String?)

    /**
     * One callback serves both the refresh path through the loader and the direct path, so both
     * end by caching the areas and posting the same state; onFinished does nothing.
     */
    private val callback = object : CoverageAreaCallback {
        override fun onError(error: Throwable) {
            errorState.setValue(CoverageAreaErrorState(error.message))
        }

        override fun onAreasLoaded(areas: List<CoverageArea>) {
            CoverageAreaCache.loadAvailableAreas(SynoTecOwnerApplication.getAppContext(), areas)
            areasState.setValue(CoverageAreasState(areas))
        }

        override fun onFinished() {
        }
    }

    init {
        SynoTecOwnerApplication.getAppComponent().injectCoverageAreaViewModel(this)
    }

    fun loadCoverageAreas() {
        manager.coverageMap
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.onAreasParsed(it) }, { this.onAreasError(it) })
    }

    private fun onAreasParsed(parser: CoverageAreaParser) {
        handleAreasParsed(parser)
    }

    private fun onAreasError(e: Throwable) {
        reportLoadError(e)
    }

    private fun reportLoadError(e: Throwable) {
        LogUtils.e(TAG, "Error getting available areas", e)
        // Network failures reach errorState through the same callback the loader uses, so
        // observers handle one error stream.
        callback.onError(e)
    }

    private fun handleAreasParsed(parser: CoverageAreaParser) {
        LogUtils.i(TAG, "Available areas success")
        val availableAreas = parser.availableAreas

        // Only when the cache says the data is stale does the slower loader run; otherwise the
        // parsed list is used as is.
        if (CoverageAreaCache.shouldUpdateCoverageAreas(SynoTecOwnerApplication.getAppContext(), availableAreas)) {
            LogUtils.d(TAG, "Area data out of date. Refreshing...")
            coverageAreaUpdater.loadCoverageAreas(availableAreas, callback)
        } else {
            callback.onAreasLoaded(availableAreas)
        }

    }

    /**
     * The when is exhaustive over JobType, so adding a job type will not compile until it gets a
     * title here.
     */
    fun getTitleResId(subtype: JobType): Int {
        return when (subtype) {
            JobType.CHAUFFEUR -> (R.string.chauffeur_service)
            JobType.PARK -> (R.string.edit_parking_service)
            JobType.RETURN -> (R.string.return_service)
        }
    }

    companion object {

        /**
         * The tag is the fully qualified class name.
         */
        private val TAG = CoverageAreaViewModel::class.java.name
    }

}
