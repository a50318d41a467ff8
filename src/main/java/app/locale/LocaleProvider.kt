/*
 * Locale lookup sits behind LocaleProvider. LocaleProviders builds one JavaLocaleProvider when the
 * object loads and returns that same instance on every provider() call.
 */
package app.locale

/**
 * Where the platform's locales come from.
 */
interface LocaleProvider {
    fun defaultLocale(): List<PlatformLocale>
    fun fromLanguageTag(languageTag: String): PlatformLocale
}

/**
 * The provider that AppLocale uses: java.util.Locale's.
 */
object LocaleProviders {
    private val javaLocaleProvider = JavaLocaleProvider()

    fun provider(): LocaleProvider = javaLocaleProvider
}
