package units

/**
 * A length in density-independent pixels.
 */
@JvmInline
value class Dp(val value: Float)
