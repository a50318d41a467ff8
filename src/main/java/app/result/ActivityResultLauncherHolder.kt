/*
 * Keeps one swappable launcher and forwards launch and unregister to it. Both calls throw
 * IllegalStateException while no launcher is set, so setLauncher must come first.
 */
package app.result

import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat

/**
 * Holds a replaceable [ActivityResultLauncher] and forwards calls to it.
 */
class ActivityResultLauncherHolder<I> {
    private var launcher: ActivityResultLauncher<I>? = null

    fun launch(
        input: I,
        options: ActivityOptionsCompat?
    ) {
        // The elvis branch runs only when launcher is null, because launch returns a non-null
        // Unit.
        launcher?.launch(input, options)
            ?: throw IllegalStateException("Launcher has not been initialized")
    }

    fun setLauncher(launcher: ActivityResultLauncher<I>?) {
        this.launcher = launcher
    }

    fun unregister() {
        launcher?.unregister()
            ?: throw IllegalStateException("Launcher has not been initialized")
    }
}
