/*
 * Resolves a string resource, with or without format arguments, or a plural word by its plural
 * type; every form returns plain text.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

interface IGetStringUseCase {
    operator fun invoke(stringRes: Int): String

    operator fun invoke(stringRes: Int, vararg formatArgs: Any): String

    operator fun invoke(word: PluralWord, pluralType: PluralType): String
}
