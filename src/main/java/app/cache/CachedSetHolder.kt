/*
 * Exposes a Compose composition local for a CachedItem set, null unless provided.
 */
package app.cache

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

object CachedSetHolder {

  val cachedSet: ProvidableCompositionLocal<Set<CachedItem>?> = compositionLocalOf {
    null
  }

}
