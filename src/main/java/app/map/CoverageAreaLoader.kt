/*
 * Fetches coverage areas on an IO thread, caches them, and reports back on the main thread through
 * a callback. loadCoverageAreas stores the enabled areas and the callback in fields first, because
 * the success and error handlers read them later. handleParsedAreas writes both the parsed areas
 * and the enabled areas to CoverageAreaCache before calling onAreasLoaded. onFinished runs after
 * either outcome through doFinally.
 */
package app.map

import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.coverageArea.CoverageAreaCache
import com.synotec.owner.core.domain.CoverageArea
import com.synotec.owner.core.domain.meta.GetCoverageAreaResponse
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.data.network.parser.CoverageAreaParser
import app.request.CoverageRequest
import java.io.IOException
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class CoverageAreaLoader {

    @Inject lateinit var coverageAreaManager: CoverageRequest
    private lateinit var callback: CoverageAreaCallback
    private var enabledAreas:List<CoverageArea>? = null

    /**
     * Fills the injected request field, which loadCoverageAreas needs before it can start a
     * request.
     */
    init { SynoTecOwnerApplication.getAppComponent().injectCoverageAreaLoader(this)}

    private fun reportLoadError(e: Throwable) {
        LogUtils.e(TAG, "Error getting coverage areas", e)
        callback.onError(e)
    }

    private fun handleParsedAreas(parser: CoverageAreaParser) {
        LogUtils.d(TAG, "Get coverage areas success")

        try {

            val areas = parser.availableAreas
            val coverage = GetCoverageAreaResponse()
            coverage.model = areas
            CoverageAreaCache.loadCoverageAreaData(SynoTecOwnerApplication.getAppContext(), coverage)
            CoverageAreaCache.loadAvailableAreas(SynoTecOwnerApplication.getAppContext(), this.enabledAreas)

            callback.onAreasLoaded(areas)

        } catch (e: IOException) {
            // A cache write failure is only logged: neither onAreasLoaded nor onError is called,
            // though onFinished still runs.
            LogUtils.e(TAG, "Error when saving coverage data", e)
        }

    }

    fun loadCoverageAreas(enabledAreas: List<CoverageArea>, callback: CoverageAreaCallback) {
        LogUtils.d(TAG, "Getting coverage areas data")
        this.enabledAreas = enabledAreas
        this.callback = callback

        try {
            coverageAreaManager.getCoverageAreas()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { callback.onFinished() }
                    .subscribe({ parser -> handleParsedAreas(parser)},
                            {e -> reportLoadError(e)})
        } catch (e: Exception) {
            // This catch covers only exceptions thrown while building or subscribing the chain;
            // errors from the stream itself go to reportLoadError.
            LogUtils.nonFatal(TAG, "Could not retrieve coverage area data!", e)
        }
    }

    companion object {

        private val TAG = CoverageAreaLoader::class.java.name
    }

}
