/*
 * Holds a pin's drawable id and optional anchor fractions.
 */
package app.map

data class Pin(val resId: Int, val anchorU: Float? = null, val anchorV: Float? = null)
