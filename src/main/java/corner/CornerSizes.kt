/*
 * Builds corner sizes. Percent and dp sizes are created anew on each call, while the zero size is
 * one shared instance that always converts to 0 pixels.
 */
package corner

import units.Density
import units.Dp

object CornerSizes {

  private val zeroCornerSize: CornerSize = object : CornerSize {
    override fun toPx(shapeSize: Long, density: Density): Float = 0.0f

    override fun toString(): String = "ZeroCornerSize"
  }

  fun percentCornerSize(
    percent: Int
  ): CornerSize = PercentCornerSize(percent.toFloat())

  fun dpCornerSize(size: Dp): CornerSize = DpCornerSize(size)

  fun getZeroCornerSize(): CornerSize = zeroCornerSize
}
