// Stand-in for Compose UI's geometry (androidx.compose.ui.geometry), which is not served for this
// build: a point and a rectangle, in pixels.
package androidx.compose.ui.geometry

data class Offset(val x: Float, val y: Float) {
    operator fun plus(other: Offset) = Offset(x + other.x, y + other.y)
}

data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    val center: Offset
        get() = Offset((left + right) / 2f, (top + bottom) / 2f)
}
