/*
 * Finds the ActivityResultRegistryOwner for the current composition. A value from the composition
 * local wins. Otherwise the Context wrapper chain is unwrapped until some context is an owner, and
 * null is returned if none is found.
 */
package app.result

import android.content.ContextWrapper
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext

object ActivityResultRegistryProvider {
    private val defaultRegistry = compositionLocalOf<ActivityResultRegistryOwner?> { null }

    @Composable
    fun getCurrentRegistry(): ActivityResultRegistryOwner? {
        return defaultRegistry.current ?: run {
            // walk the context wrappers until one of them owns a registry
            var innerContext = LocalContext.current
            // Each wrapper is checked before it is unwrapped. The walk ends with null once the
            // context is no longer a ContextWrapper.
            while (innerContext is ContextWrapper) {
                if (innerContext is ActivityResultRegistryOwner) {
                    return@run innerContext
                }
                innerContext = innerContext.baseContext
            }
            null
        }
    }
}
