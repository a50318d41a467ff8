package app.cache

import e0.r_2
import e0.u0_2

object CachedSetHolder {

  /**
   * Starts out null, so anyone reading the cached set must handle the case where nothing has been
   * stored yet.
   */
  val cachedSet: u0_2<Set<CachedItem>?> = r_2.d {
    null
  }

}
