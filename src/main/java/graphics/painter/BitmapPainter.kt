package graphics.painter

import drawscope.DrawScope
import geometry.Size
import graphics.ColorFilter
import graphics.ImageBitmap
import units.IntOffset
import units.IntSize
import units.toSize
import kotlin.math.roundToInt

/**
 * A [Painter] which draws an underlying [ImageBitmap] into the provided bounds.
 *
 * @param image The [ImageBitmap] to draw into the provided bounds
 * @param srcOffset Optional position to start drawing from the source bitmap
 * @param srcSize Optional size to draw the bitmap at, defaults to the source bitmap's unscaled
 * size.
 */
class BitmapPainter(
    private val image: ImageBitmap,
    private val srcOffset: IntOffset = IntOffset.Zero,
    private val srcSize: IntSize = IntSize(image.width, image.height)
) : Painter() {

    private var alpha: Float = 1.0f

    private var colorFilter: ColorFilter? = null

    /**
     * Construction fails with IllegalArgumentException unless both offsets are non-negative and
     * srcSize is non-negative and no larger than the image in either dimension.
     */
    private val dstSize = validateSize(srcOffset, srcSize)

    private fun validateSize(srcOffset: IntOffset, srcSize: IntSize): IntSize {
        require(
            srcOffset.x >= 0 && srcOffset.y >= 0 &&
                    srcSize.width >= 0 && srcSize.height >= 0 &&
                    srcSize.width <= image.width && srcSize.height <= image.height
        )
        return srcSize
    }
    /**
     * The intrinsic size is srcSize, so a 100x50 source region reports Size(100f, 50f).
     */
    override fun getIntrinsicSize(): Size = dstSize.toSize()

    /**
     * Returning true means the base Painter never draws this painter into a layer, because alpha
     * goes straight to drawImage.
     */
    override fun onApplyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun onApplyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun onDraw(drawScope: DrawScope) {
        // The source region is stretched to the draw scope size rounded to whole pixels, so a 99.6
        // x 40.4 scope draws at 100 x 40.
        drawScope.drawImage(
            image, srcOffset, srcSize,
            dstSize = IntSize(drawScope.size.width.roundToInt(),
            drawScope.size.height.roundToInt()),
            alpha = alpha, colorFilter = colorFilter
        )
    }

    /**
     * Alpha and colorFilter are excluded, since they are draw-time state rather than identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapPainter) return false

        if (image != other.image) return false
        if (srcOffset != other.srcOffset) return false
        if (srcSize != other.srcSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + srcOffset.hashCode()
        result = 31 * result + srcSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "BitmapPainter(image=$image, srcOffset=$srcOffset, " +
                "srcSize=$srcSize)"
    }

}
