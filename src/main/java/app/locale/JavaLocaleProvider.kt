/*
 * A Java-backed LocaleProvider: the default list holds only the JVM default, and tags are parsed
 * with Locale.forLanguageTag.
 */
package app.locale

import java.util.Locale

class JavaLocaleProvider : LocaleProvider {
    override fun defaultLocale(): List<PlatformLocale> = listOf(JavaLocale(Locale.getDefault()))

    override fun fromLanguageTag(languageTag: String): PlatformLocale = JavaLocale(Locale.forLanguageTag(languageTag))
}
