/*
 * Linear interpolation between two values by a fraction; the Int version rounds the offset.
 */
package graphics.math

import kotlin.math.roundToInt

internal fun lerpInt(start: Int, stop: Int, fraction: Float): Int =
    start + ((stop - start) * fraction.toDouble()).roundToInt()

internal fun lerpFloat(start: Float, stop: Float, fraction: Float): Float =
    (1 - fraction) * start + fraction * stop
