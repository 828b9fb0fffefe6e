/*
 * Declares the six plural-category strings a pluralizable word supplies, plus a resource lookup.
 */
package it.quanolio.shopping.util.pluralization

import it.quanolio.shopping.QuanolioApplication

sealed interface PluralString {
    val zero: String
    val one: String
    val two: String
    val few: String
    val many: String
    val other: String

    /**
     * Prefers Plural.resourceProvider; a null provider or null result falls back to the
     * application context.
     */
    fun getString(stringRes: Int): String =
        Plural.resourceProvider?.getString(stringRes)
            ?: QuanolioApplication.appContext.getString(stringRes)
}
