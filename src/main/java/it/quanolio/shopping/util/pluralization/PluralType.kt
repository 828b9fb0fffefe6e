package it.quanolio.shopping.util.pluralization

/**
 * Counted picks the plural form for the amount under the language's rules; NonCounted always
 * takes the "other" form, for a word shown without a number.
 */
sealed class PluralType {
    class NonCounted : PluralType()

    data class Counted(val amount: Int) : PluralType()
}
