package app.locale

/**
 * Abstraction over platform-specific locale behavior.
 */
interface PlatformLocale {
    /**
     * AppLocale equality and hashing depend only on this tag.
     */
    fun languageTag(): String
    fun country(): String
}
