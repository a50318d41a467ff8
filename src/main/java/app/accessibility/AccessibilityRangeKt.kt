/*
 * Fills the accessibility collection and item info for Compose semantics nodes.
 * applyCollectionInfo runs on a container: it copies an explicit CollectionInfo, or, for a
 * SelectableGroup, counts the children that carry Selected and describes them as one row or one
 * column. applyRangeInfo runs on each child: it copies an explicit CollectionItemInfo, then, for a
 * selectable child of a selectable group, finds its index among the same filtered siblings. Both
 * functions filter the siblings the same way and use isWithinSpread, so the container's size and
 * each child's index agree.
 */
package app.accessibility

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.CollectionInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.CollectionItemInfoCompat
import kotlin.math.abs

//вычисляет дистанции между соседними элементами на экране, складывая их в Offset.
// Если суммарная дистанция по y меньше, чем по x, то значит элементы расположены в одну строку.
// Если же нет - то в один столбик

private fun List<SemanticsNode>.isWithinSpread(): Boolean {
    // Zero or one node counts as a row, so a single selectable child becomes a 1x1 collection.
    if (size < 2) return true

    val spreads = zipWithNext { a, b ->
        Offset(
            abs(a.boundsInRoot.center.x - b.boundsInRoot.center.x),
            abs(a.boundsInRoot.center.y - b.boundsInRoot.center.y),
        )
    }

    // E.g. three nodes centred at x=0, 50, 100 on the same y sum to (100, 0), and 0 < 100 makes
    // them a row.
    return spreads.reduce { acc, offset -> acc + offset }
        .let { (deltaX, deltaY) -> deltaY < deltaX }
}

private fun CollectionInfo.isNegativeRange(): Boolean =
    rowCount < 0 || columnCount < 0

fun SemanticsNode.applyCollectionInfo(
    info: AccessibilityNodeInfoCompat,
) = with(config) {
    getOrNull(SemanticsProperties.CollectionInfo)
        ?.let { info.setCollectionInfo(it.toCollectionInfo()) }
        ?: run {
            // Only a SelectableGroup gets a built collection; any other node gets an empty list,
            // and no info is set.
            val collection = (getOrNull(SemanticsProperties.SelectableGroup) != null).let {
                if (!it) emptyList()
                else children.filter { it.config.contains(SemanticsProperties.Selected) }
            }
            if (!collection.isEmpty()) {
                // A row becomes 1 row by N columns and a column becomes N rows by 1 column; e.g.
                // four selectable tabs side by side give 1x4.
                collection.isWithinSpread().also { isLinear ->
                    info.setCollectionInfo(
                        CollectionInfoCompat.obtain(
                            if (isLinear) 1 else collection.size,
                            if (isLinear) collection.size else 1,
                            false,
                            0,
                        )
                    )
                }
            }
        }
}

fun SemanticsNode.applyRangeInfo(
    info: AccessibilityNodeInfoCompat,
) {
    with(config) {
        getOrNull(SemanticsProperties.CollectionItemInfo)
            ?.let { info.setCollectionItemInfo(it.toSliderRangeInfo(this@applyRangeInfo)) }

        val parent = parent ?: return
        parent
            .config
            .getOrNull(SemanticsProperties.SelectableGroup)
            ?: return

        // If the parent has an explicit CollectionInfo with a negative row or column count, no
        // item info is built for its children.
        parent
            .config
            .getOrNull(SemanticsProperties.CollectionInfo)
            ?.takeIf { it.isNegativeRange() }
            ?.let { return }

        contains(SemanticsProperties.Selected)
            .takeIf { it }
            ?: return

        val filteredSiblings = parent.children
            .filter { it.config.contains(SemanticsProperties.Selected) }
            .takeIf { !it.isEmpty() }
            ?: return

        val isLinearCollection = filteredSiblings.isWithinSpread()
        // The index counts only siblings that carry Selected, so it matches the size set by
        // applyCollectionInfo; e.g. the third tab in a row gets row 0, column 2.
        filteredSiblings.forEachIndexed { index, sibling ->
            if (sibling.id == id) {
                CollectionItemInfoCompat.obtain(
                    if (isLinearCollection) 0 else index,
                    1,
                    if (isLinearCollection) index else 0,
                    1,
                    false,
                    sibling.config.getOrElse(SemanticsProperties.Selected) { false },
                )?.let { info.setCollectionItemInfo(it) }
            }
        }
    }
}

private fun CollectionInfo.toCollectionInfo() =
    CollectionInfoCompat.obtain(rowCount, columnCount, false, 0)

private fun CollectionItemInfo.toSliderRangeInfo(
    semanticsNode: SemanticsNode,
) = CollectionItemInfoCompat.obtain(
    rowIndex,
    rowSpan,
    columnIndex,
    columnSpan,
    false,
    semanticsNode.config.getOrElse(SemanticsProperties.Selected) { false },
)
