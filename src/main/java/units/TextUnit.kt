/*
 * Tags text sizes with a unit kind held in a packed Long; toString names the three known constants
 * and reports any other packed value as Invalid.
 */
package units

@kotlin.jvm.JvmInline
value class TextUnit internal constructor(private val packedValue: Long) {

    override fun toString(): String {
        return when (this) {
            Unspecified -> "Unspecified"
            Sp -> "Sp"
            Em -> "Em"
            else -> "Invalid"
        }
    }

    companion object {
        // The unit type is kept in the upper 32 bits.
        val Unspecified = TextUnit(0L)
        val Sp = TextUnit(1L shl 32)
        val Em = TextUnit(2L shl 32)
    }
}
