/*
 * Every saveLayer call must be balanced by a restore call.
 */
package graphics

import geometry.Rect

/**
 * The canvas that a DrawScope draws on.
 */
interface Canvas {
    /**
     * Draws what follows, up to restore(), into a layer over bounds, composited with paint.
     */
    fun saveLayer(bounds: Rect, paint: Paint)

    fun restore()
}
