/*
 * Corner size given as a share of the height read from shapeSize, checked at construction. For
 * example, 50 percent of a height of 80 gives 40 pixels.
 */
package corner

import geometry.height
import units.Density

internal data class PercentCornerSize(private val percent: Float) : CornerSize {

  init {
    if (percent < 0.0f || percent > 100.0f) {
      throw IllegalArgumentException("The percent should be in the range of [0, 100]")
    }
  }

  override fun toPx(
    shapeSize: Long,
    density: Density,
  ) = (percent / 100f) * shapeSize.height

  override fun toString() = "CornerSize(size = $percent%)"
}
