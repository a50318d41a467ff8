package units

/**
 * Two-dimensional velocity packed into a Long: x in the upper 32 bits, y in the lower 32 bits.
 */
@JvmInline
value class Velocity internal constructor(private val packedValue: Long) {

    /**
     * Shifting right moves the upper half down and toInt keeps it: packedValue 0x3F80000040000000
     * gives x = 1.0f.
     */
    val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    /**
     * The mask keeps only the lower half, so the same packedValue gives y = 2.0f.
     */
    val y: Float
        get() = Float.fromBits((packedValue and 0xffffffffL).toInt())

    operator fun minus(other: Velocity): Velocity {
        return Velocity(x - other.x, y - other.y)
    }

    operator fun plus(other: Velocity): Velocity {
        return Velocity(x + other.x, y + other.y)
    }

    override fun toString(): String {
        return "($x, $y) px/sec"
    }

    companion object {
        val Zero: Velocity = Velocity(0.0f, 0.0f)
    }
}

/**
 * Packs x into the upper 32 bits and y into the lower 32 bits.
 */
fun Velocity(x: Float, y: Float): Velocity =
    Velocity((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL))
