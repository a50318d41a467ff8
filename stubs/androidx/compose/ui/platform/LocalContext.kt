// Stand-in for Compose UI's LocalContext (androidx.compose.ui.platform), which is not served for
// this build. A composition provides the hosting view's context; with no composition here, reading
// it fails as an unprovided local does.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * Compose uses staticCompositionLocalOf here, not compositionLocalOf.
 */
val LocalContext: ProvidableCompositionLocal<Context> =
    compositionLocalOf { error("CompositionLocal LocalContext not present") }
