/*
 * Interfaces that drawing code works through. DrawScope gives the target size, the layout
 * direction and a DrawContext, whose canvas takes layers and whose transform insets the area. Only
 * drawImage draws directly; dstOffset defaults to IntOffset.Zero, so an image placed at the origin
 * needs only its sizes, alpha and filter.
 */
package drawscope

import geometry.Size
import graphics.Canvas
import graphics.ColorFilter
import graphics.ImageBitmap
import units.IntOffset
import units.IntSize
import units.LayoutDirection

/**
 * Where a Painter draws: a canvas of a given size and layout direction.
 */
interface DrawScope {
    val size: Size
    val layoutDirection: LayoutDirection
    val drawContext: DrawContext

    /**
     * Draws the srcSize region of image at srcOffset into the dstSize region at dstOffset.
     */
    fun drawImage(
        image: ImageBitmap,
        srcOffset: IntOffset,
        srcSize: IntSize,
        dstOffset: IntOffset = IntOffset.Zero,
        dstSize: IntSize,
        alpha: Float,
        colorFilter: ColorFilter?
    )
}

/**
 * The canvas of a DrawScope and the transform applied to it.
 */
interface DrawContext {
    val canvas: Canvas
    val transform: DrawTransform
}

interface DrawTransform {
    /**
     * Shrinks the drawing area by the given amounts on each side; negative amounts undo it.
     */
    fun inset(left: Float, top: Float, right: Float, bottom: Float)
}
