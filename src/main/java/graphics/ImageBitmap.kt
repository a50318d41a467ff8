/*
 * Exposes only its pixel width and height; drawing goes through DrawScope.drawImage.
 */
package graphics

/**
 * A bitmap image that a DrawScope can draw.
 */
interface ImageBitmap {
    val width: Int
    val height: Int
}
