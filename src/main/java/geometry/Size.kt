/*
 * Keeps width and height as raw float bits in one Long; Size(3f, 4f).width reads 3f back.
 */
package geometry

/**
 * A size in pixels, packed into a Long as Velocity is: width in the upper 32 bits, height in the
 * lower 32 bits.
 */
@JvmInline
value class Size(val packedValue: Long) {
    val width: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    val height: Float
        get() = packedValue.height
}

/**
 * Height's bits are masked to 32 so that a negative height, whose sign bit would extend, cannot
 * overwrite the width.
 */
fun Size(width: Float, height: Float): Size =
    Size((width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL))

/**
 * The height of a size packed into a Long.
 */
val Long.height: Float
    get() = Float.fromBits((this and 0xffffffffL).toInt())
