/*
 * Defines named HapticUtils values for a long press and a text-handle move, each built from the
 * matching platform constant.
 */
package app.haptic

import android.view.HapticFeedbackConstants

/**
 * The feedback types, each the platform's HapticFeedbackConstants value.
 */
object HapticFeedbackTypes {
    val longPress = HapticUtils(HapticFeedbackConstants.LONG_PRESS)
    val textHandleMove = HapticUtils(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
}

/**
 * Performs haptic feedback of a given type.
 */
interface HapticFeedbackHandler {
    /**
     * Implementations receive one of the HapticUtils values defined above.
     */
    fun perform(feedbackType: HapticUtils)
}
