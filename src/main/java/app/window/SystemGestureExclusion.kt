/*
 * On Android Q and later, removes the whole view area, from the origin to width by height, from
 * system gestures.
 */
package app.window

import android.graphics.Rect
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.Q)
internal class SystemGestureExclusion : GestureExclusionStrategy {
    override fun applyGestureExclusion(composeView: View, width: Int, height: Int) {
        composeView.systemGestureExclusionRects = listOf(Rect(0, 0, width, height))
    }
}
