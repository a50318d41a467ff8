/*
 * Holds one shared composable content lambda that draws nothing.
 */
package app.window

import androidx.compose.runtime.Composable

internal object DialogSingletons {

    val content: @Composable () -> Unit = {
    }
}
