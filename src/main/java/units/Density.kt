/*
 * Example: with density 2f, Dp(16f).toPx() returns 32f pixels.
 */
package units

/**
 * The screen's pixels per Dp, and the conversion of a Dp to pixels.
 */
interface Density {
    val density: Float

    fun Dp.toPx(): Float = value * density
}
