/*
 * Zero is one shared instance at the origin; equality compares x and y.
 */
package geometry

/**
 * A position in pixels.
 */
data class Offset(val x: Float, val y: Float) {
    companion object {
        val Zero = Offset(0.0f, 0.0f)
    }
}
