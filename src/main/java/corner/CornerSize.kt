/*
 * A one-method contract: callers supply the shape's size and a Density.
 */
package corner

import units.Density

/**
 * The radius of one corner of a shape, in pixels, for a shape of the given packed size.
 */
interface CornerSize {
    fun toPx(shapeSize: Long, density: Density): Float
}
