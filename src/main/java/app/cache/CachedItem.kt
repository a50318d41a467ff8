package app.cache

/**
 * An item of the set that CachedSetHolder holds.
 */
interface CachedItem
