/*
 * Describes one mask character: its char, allowed set, and optionality.
 */
package app.mask

public data class Notation(val character: Char = 0.toChar(), val characterSet: String? = null, val isOptional: Boolean = false)
