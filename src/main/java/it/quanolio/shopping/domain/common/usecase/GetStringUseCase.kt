/*
 * Resolves text: resource ids go to the resource provider, with format arguments if given, and
 * plural words go to the Plural function for the requested type.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.resource.IResourceProvider

class GetStringUseCase(
    private val resourceProvider: IResourceProvider,
) : IGetStringUseCase {

    override operator fun invoke(stringRes: Int): String =
        resourceProvider.getString(stringRes)

    /**
     * The spread operator passes the format arguments on one by one rather than as a single array.
     */
    override operator fun invoke(stringRes: Int, vararg formatArgs: Any): String =
        resourceProvider.getString(stringRes, *formatArgs)

    /**
     * As an expression, this when must cover every PluralWord, so a new word needs a new branch
     * here.
     */
    override operator fun invoke(word: PluralWord, pluralType: PluralType) = when (word) {
        PluralWord.Days -> Plural.days(pluralType)
        PluralWord.Hours -> Plural.hours(pluralType)
        PluralWord.Minutes -> Plural.minutes(pluralType)
        PluralWord.Points -> Plural.points(pluralType)
    }
}
