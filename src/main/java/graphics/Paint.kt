/*
 * By default a layer draws fully opaque with no filter; both values are mutable.
 */
package graphics

/**
 * How a layer is composited: its alpha and colour filter.
 */
class Paint {
    var alpha: Float = 1.0f
    var colorFilter: ColorFilter? = null
}
