package app.util

/**
 * A JVM assertion: checked only when assertions are enabled (-ea).
 */
internal fun assert(condition: Boolean) = kotlin.assert(condition)
