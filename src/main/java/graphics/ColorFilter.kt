package graphics

/**
 * A colour filter applied when drawing, over the platform's.
 */
class ColorFilter(val nativeColorFilter: android.graphics.ColorFilter)
