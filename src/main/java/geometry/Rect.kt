/*
 * Stores edges, not a size: from offset (10, 20) and size 30 by 40, the secondary constructor
 * holds 10, 20, 40, 60.
 */
package geometry

/**
 * A rectangle in pixels, from its top-left offset and its size.
 */
data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    constructor(offset: Offset, size: Size) :
        this(offset.x, offset.y, offset.x + size.width, offset.y + size.height)
}
