package app.window

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

/**
 * Stacks every child at the top-left corner. Each child gets the incoming constraints unchanged,
 * so any child may grow as large as the parent allows.
 */
internal object StackMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        when (measurables.size) {
            0 -> {
                // If there are no measurables we occupy no space
                return layout(0, 0) {}
            }
            1 -> {
                // Measure Measurable by Measurable fast path
                val measurable = measurables[0]
                val placeable = measurable.measure(constraints)
                return layout(placeable.width, placeable.height) {
                    placeable.placeRelative(0, 0)
                }
            }
            else -> {
                // All children are measured before any is placed because the layout size depends
                // on the largest of them.
                val placeables = arrayOfNulls<Placeable>(measurables.size)
                // Measure each child in order, passing the current constraints to all
                for (index in measurables.indices) {
                    val measurable = measurables[index]
                    placeables[index] = measurable.measure(constraints)
                }

                // Set the size of the layout as big as the largest measured Composable
                // and layout all the child composables
                var maxWidth = 0
                var maxHeight = 0
                // Width and height are maximised independently: children of 100x40 and 60x80 give
                // a 100x80 layout.
                placeables.forEach { placeable ->
                    maxWidth = maxOf(maxWidth, placeable!!.width)
                    maxHeight = maxOf(maxHeight, placeable.height)
                }
                return layout(maxWidth, maxHeight) {
                    // Children are placed in list order, so later children draw above earlier
                    // ones.
                    placeables.forEach { placeable ->
                        placeable!!.placeRelative(0, 0)
                    }
                }
            }
        }
    }
}
