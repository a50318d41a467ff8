/*
 * Maps the two haptic types onto a View's platform feedback constants, and any other value is
 * ignored.
 */
package app.haptic

import android.view.HapticFeedbackConstants
import android.view.View

class ViewHapticFeedback(private val view: View) : HapticFeedbackHandler {
    override fun perform(feedbackType: HapticUtils) {
        when {
            // As a value class, equality compares the wrapped Int, so any instance with the same
            // number matches.
            feedbackType == HapticUtils.primaryType -> {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
            feedbackType == HapticUtils.secondaryType ->
                view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
        }
    }
}
