/*
 * Data class equality compares x and y; Zero is the shared origin.
 */
package units

/**
 * A position in whole pixels.
 */
data class IntOffset(val x: Int, val y: Int) {
    companion object {
        val Zero = IntOffset(0, 0)
    }
}
