// Stand-in for Compose UI's Constraints (androidx.compose.ui.unit), which is not served for this
// build: the size range that a parent allows a child, in pixels.
package androidx.compose.ui.unit

/**
 * Unlike Compose, negative or crossed bounds pass unchecked.
 */
data class Constraints(
    val minWidth: Int = 0,
    val maxWidth: Int = Infinity,
    val minHeight: Int = 0,
    val maxHeight: Int = Infinity
) {
    companion object {
        const val Infinity = Int.MAX_VALUE
    }
}
