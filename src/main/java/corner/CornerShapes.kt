package corner

import units.Dp

object CornerShapes {

  /**
   * Fifty percent of the height on all four corners.
   */
  private val defaultShape = percentShape(50)

  /**
   * Creates a [CornerBasedShape] with the given shape expressed in percents as measure for all
   * four corners.
   *
   * @param percent percentage of the corner radius rounding
   */
  fun percentShape(
    percent: Int
  ) = uniformShape(CornerSizes.percentCornerSize(percent))

  /**
   * Creates a [CornerBasedShape] with the given shape expressed in [CornerSize] as measure for all
   * four corners.
   *
   * @param corner the corner radius rounding
   */
  fun uniformShape(corner: CornerSize) = CornerBasedShape(corner, corner, corner, corner)

  /**
   * Applies the same Dp radius to all four corners.
   */
  fun dpShape(size: Dp) = uniformShape(CornerSizes.dpCornerSize(size))
}
