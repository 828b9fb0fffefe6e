/*
 * Keeps shared locale and resource-provider settings and offers shortcuts that pick the day, hour,
 * minute or points word form for a PluralType.
 */
package it.quanolio.shopping.util.pluralization

import it.quanolio.shopping.util.resource.IResourceProvider
import java.util.Locale

sealed class Plural {
    companion object {
        /**
         * When null, getPluralForm uses the JVM default locale's language.
         */
        var locale: Locale? = null
        var resourceProvider: IResourceProvider? = null

        fun days(pluralType: PluralType): String = PluralWord.Days.getPluralForm(pluralType, locale)
        fun hours(pluralType: PluralType): String = PluralWord.Hours.getPluralForm(pluralType, locale)
        fun minutes(pluralType: PluralType): String = PluralWord.Minutes.getPluralForm(pluralType, locale)
        fun points(pluralType: PluralType): String = PluralWord.Points.getPluralForm(pluralType, locale)
    }
}
