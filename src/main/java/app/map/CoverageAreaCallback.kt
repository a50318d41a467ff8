/*
 * Receives coverage area load results: a failure, the loaded list, and completion.
 */
package app.map

import com.synotec.owner.core.domain.CoverageArea

interface CoverageAreaCallback {

    fun onError(error: Throwable)

    fun onAreasLoaded(areas: List<CoverageArea>)

    fun onFinished()

}
