package graphics.painter

import drawscope.DrawScope
import geometry.Offset
import geometry.Rect
import geometry.Size
import graphics.ColorFilter
import graphics.Paint
import units.LayoutDirection

/**
 * Abstraction meant with the intention of converting an object into a presentable "image" that can be drawn into an
 * environment. The term "image" here can be a bitmap, vector graphic, or even higher level primitives such as lines,
 * arcs, points, etc.
 */
abstract class Painter {
    /**
     * Created lazily, and only when a subclass declines to handle alpha or the color filter
     * itself.
     */
    private var paint: Paint? = null
    private var useLayer = false
    private var colorFilter: ColorFilter? = null
    private var alpha: Float = 1.0f
    private var layoutDirection = LayoutDirection.Ltr

    private val drawBlock: (DrawScope) -> Unit = {
        onDraw(it)
    }


    /**
     * Nothing happens unless the value changes. The subclass gets the first chance, and only a
     * false return puts the alpha on the layer paint.
     */
    private fun applyAlpha(alpha: Float) {
        if (this.alpha != alpha) {
            if (!onApplyAlpha(alpha)) {
                if (alpha == 1.0f) {
                    paint?.alpha = alpha
                    useLayer = false
                } else {
                    obtainPaint().alpha = alpha
                    useLayer = true
                }
            }

            // The new value is stored even when the subclass handled it, so repeating the same
            // alpha is a no-op.
            this.alpha = alpha
        }
    }

    private fun applyColorFilter(colorFilter: ColorFilter?) {
        if (this.colorFilter != colorFilter) {
            if (!onApplyColorFilter(colorFilter)) {
                if (colorFilter == null) {
                    paint?.colorFilter = null
                    useLayer = (paint?.alpha ?: 1.0f) != 1.0f
                } else {
                    obtainPaint().colorFilter = colorFilter
                    useLayer = true
                }
            }

            this.colorFilter = colorFilter
        }
    }

    private fun applyLayoutDirection(layoutDirection: LayoutDirection) {
        if (this.layoutDirection != layoutDirection) {
            onLayoutDirectionChanged(layoutDirection)
            this.layoutDirection = layoutDirection
        }
    }

    private fun obtainPaint(): Paint {
        return paint ?: Paint().also { paint = it }
    }

    /**
     * Subclasses implement this method to handle [alpha] themselves.
     * Returning false wraps the rendering with a translucent layer instead.
     */
    protected abstract fun onApplyAlpha(alpha: Float): Boolean

    /**
     * Subclasses implement this method to handle [colorFilter] themselves.
     * Simply return true when the given color filter is applied successfully.
     */
    protected abstract fun onApplyColorFilter(colorFilter: ColorFilter?): Boolean

    /**
     * Subclasses should override this method if they wish to respond to changes in layout direction
     */
    protected open fun onLayoutDirectionChanged(layoutDirection: LayoutDirection): Boolean {
        // The draw path ignores this return value.
        return false
    }

    /**
     * Subclasses implement this method to specify their intrinsic size.
     */
    abstract fun getIntrinsicSize(): Size

    /**
     * Implementations draw their content into the given [DrawScope].
     */
    protected abstract fun onDraw(drawScope: DrawScope)

    /**
     * A convenience helper method for drawing [Painter]s into a [DrawScope].
     * The [Painter] draws within the provided [size]
     * using the provided [alpha] and [colorFilter]
     */
    fun draw(drawScope: DrawScope, size: Size, alpha: Float, colorFilter: ColorFilter?) {
        applyAlpha(alpha)
        applyColorFilter(colorFilter)
        applyLayoutDirection(drawScope.layoutDirection)
        // The inset shrinks the scope to the requested size, anchored top-left. For example, a
        // 200x100 scope with a 150x80 size is inset by 50 on the right and 20 on the bottom.
        val paddingWidth = drawScope.size.width - size.width
        val paddingHeight = drawScope.size.height - size.height
        drawScope.drawContext.transform.inset(
            0.0f, 0.0f,
            paddingWidth, paddingHeight
        )
        // Zero alpha or an empty size skips drawing, but the inset below is still undone.
        if (alpha > 0.0f &&
            size.width > 0.0f && size.height > 0.0f
        ) {
            if (useLayer) {
                val bounds = Rect(Offset.Zero, Size(
                    size.width, size.height
                ))
                val canvas = drawScope.drawContext.canvas
                val layerPaint = obtainPaint()
                // Restoring in finally pops the layer even if onDraw throws.
                try {
                    canvas.saveLayer(bounds, layerPaint)
                    drawBlock(drawScope)
                } finally {
                    canvas.restore()
                }
            } else {
                drawBlock(drawScope)
            }
        }

        // This reverses the earlier inset so the caller's transform is unchanged after drawing.
        drawScope.drawContext.transform.inset(
            -0.0f, -0.0f,
            -paddingWidth, -paddingHeight
        )
    }
}
