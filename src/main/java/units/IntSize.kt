/*
 * toSize converts exactly while width and height stay below 2^24.
 */
package units

import geometry.Size

/**
 * A size in whole pixels.
 */
data class IntSize(val width: Int, val height: Int)

fun IntSize.toSize(): Size = Size(width.toFloat(), height.toFloat())
