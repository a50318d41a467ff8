// Stand-in for Compose UI's layout contract (androidx.compose.ui.layout), which is not served for
// this build: a policy measures the children it is given and returns a result that places them.
// There is no right-to-left layout here, so placeRelative places as given.
package androidx.compose.ui.layout

import androidx.compose.ui.unit.Constraints

interface Measurable {
    fun measure(constraints: Constraints): Placeable
}

/** A measured child: its size, and where its parent placed it. */
abstract class Placeable(val width: Int, val height: Int) {
    protected abstract fun placeAt(x: Int, y: Int, zIndex: Float)

    open class PlacementScope {
        fun Placeable.placeRelative(x: Int, y: Int, zIndex: Float = 0f) = placeAt(x, y, zIndex)
    }
}

interface MeasureResult {
    val width: Int
    val height: Int

    /** Runs the placement block given to MeasureScope.layout. */
    fun placeChildren()
}

interface MeasureScope {
    /**
     * Compose's layout also takes alignment lines, which this one lacks; each placeChildren call
     * runs the block in a fresh PlacementScope.
     */
    fun layout(
        width: Int,
        height: Int,
        placementBlock: Placeable.PlacementScope.() -> Unit
    ): MeasureResult {
        val w = width
        val h = height
        return object : MeasureResult {
            override val width = w
            override val height = h
            override fun placeChildren() = Placeable.PlacementScope().placementBlock()
        }
    }
}

interface MeasurePolicy {
    fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult
}
