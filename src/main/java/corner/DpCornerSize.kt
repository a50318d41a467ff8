/*
 * Corner size fixed in dp; it ignores the shape size and converts through the given density.
 */
package corner

import units.Density
import units.Dp

internal data class DpCornerSize(private val size: Dp) : CornerSize {
  override fun toPx(
    shapeSize: Long,
    density: Density,
  ): Float {
    return with(density) { size.toPx() }
  }

  override fun toString(): String = "CornerSize(size = ${size.value}.dp)"
}
