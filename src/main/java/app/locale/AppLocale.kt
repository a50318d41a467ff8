/*
 * Wraps a PlatformLocale so callers can read the country and language tag without touching the
 * platform type. Locales built from a tag or from the system default are created through
 * LocaleProviders.provider(). Equality, hashing and toString all use the language tag alone.
 */
package app.locale

/**
 * Wrapper for platform-specific locale APIs.
 */
class AppLocale(private val platformLocale: PlatformLocale) {
    fun getPlatformLocale() = platformLocale
    fun getCountry() = platformLocale.country()
    fun getLanguageTag() = platformLocale.languageTag()

    constructor(languageTag: String) : this(LocaleProviders.provider().fromLanguageTag(languageTag))

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is AppLocale) {
            return false
        }
        if (this === other) {
            return true
        }
        return getLanguageTag() == other.getLanguageTag()
    }

    override fun hashCode(): Int {
        return getLanguageTag().hashCode()
    }

    override fun toString(): String {
        return getLanguageTag()
    }

    companion object Factory {
        fun systemDefault(): AppLocale {
            // Takes the first entry of the provider's default list, so an empty list throws
            // IndexOutOfBoundsException.
            return AppLocale(LocaleProviders.provider().defaultLocale()[0])
        }
    }
}
