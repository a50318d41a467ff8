/*
 * Gesture exclusion strategy that leaves the view unchanged and excludes nothing.
 */
package app.window

import android.view.View

internal class NoOpSystemGestureExclusion : GestureExclusionStrategy {
    override fun applyGestureExclusion(composeView: View, width: Int, height: Int) = Unit
}
