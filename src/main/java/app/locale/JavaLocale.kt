/*
 * Adapts java.util.Locale to PlatformLocale, giving its BCP 47 tag and country code.
 */
package app.locale

import java.util.Locale

class JavaLocale(val javaLocale: Locale) : PlatformLocale {
    override fun languageTag(): String = javaLocale.toLanguageTag()
    override fun country(): String = javaLocale.country
}
