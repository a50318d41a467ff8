/*
 * Int-backed haptic feedback type whose primary and secondary aliases resolve to two predefined
 * instances.
 */
package app.haptic

@JvmInline
value class HapticUtils(val value: Int) {

    companion object {
        val primaryType: HapticUtils
            get() = HapticFeedbackTypes.longPress

        val secondaryType: HapticUtils
            get() = HapticFeedbackTypes.textHandleMove
    }
}
