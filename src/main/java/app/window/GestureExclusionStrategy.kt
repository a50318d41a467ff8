/*
 * One method, given the view and a width and height; each implementation applies its own
 * exclusion.
 */
package app.window

import android.view.View

/**
 * How a dialog's view is kept clear of the system's edge gestures: SystemGestureExclusion from
 * API 29, NoOpSystemGestureExclusion before.
 */
internal interface GestureExclusionStrategy {
    fun applyGestureExclusion(composeView: View, width: Int, height: Int)
}
