/*
 * Picks the plural-category string of a PluralString that fits a count, dispatching on the
 * language of the given locale, or the default one, to a per-language rule. Uncounted types always
 * get the other form; unlisted languages get the one/other split.
 */
package it.quanolio.shopping.util.pluralization

import java.util.Locale

fun PluralString.getPluralForm(pluralType: PluralType, locale: Locale?): String {
    val language = locale?.language ?: Locale.getDefault().language
    return when (pluralType) {
        is PluralType.NonCounted -> other
        is PluralType.Counted -> {
            when (language) {
                Locale("cs").language -> applyCzechAndSlovakRules(this, pluralType)
                Locale("da").language -> applyBasicRules(this, pluralType)
                Locale("en").language -> applyBasicRules(this, pluralType)
                Locale("it").language -> applyBasicRules(this, pluralType)
                Locale("pl").language -> applyPolishRules(this, pluralType)
                Locale("sk").language -> applyCzechAndSlovakRules(this, pluralType)
                Locale("sr").language -> applySerbianRules(this, pluralType)
                Locale("mk").language -> applyBasicRules(this, pluralType)
                else -> applyBasicRules(this, pluralType)
            }
        }
    }
}

private fun endsWith1(i: Int)= i.toString().last().toString() == "1"

/**
 * Tests only the last decimal digit, so 12 and 23 both match; callers add range checks.
 */
private fun endsWith234(i: Int)= i.toString().last().toString().toInt() in 2..4

private fun applyBasicRules(string: PluralString, counted: PluralType.Counted): String  = when(counted.amount) {
    1 -> string.one
    else -> string.other
}

private fun applySerbianRules(string: PluralString, counted: PluralType.Counted): String = when {
    counted.amount == 0 -> string.zero
    counted.amount == 1 -> string.one
    counted.amount == 2 -> string.two
    // Amounts above 11 ending in 1, such as 21 or 101, take the one form; 11 and 12 fall to many.
    endsWith1(counted.amount) && counted.amount > 11 -> string.one
    else -> string.many
}

private fun applyPolishRules(string: PluralString, counted: PluralType.Counted): String = when {
    counted.amount == 0 -> string.zero
    counted.amount == 1 -> string.one
    // The above-20 check keeps 12 to 14 out, so 22 gives few while 12 and 25 reach many.
    endsWith234(counted.amount) && (counted.amount > 20) -> string.few
    counted.amount in 2..4 -> string.few
    // Only negative amounts reach the other form.
    counted.amount in 5..Int.MAX_VALUE -> string.many
    else -> string.other
}

private fun applyCzechAndSlovakRules(string: PluralString, counted: PluralType.Counted): String = when {
    counted.amount == 0 -> string.zero
    counted.amount == 1 -> string.one
    counted.amount in 2..4 -> string.few
    // Negative amounts get the other form.
    counted.amount in 5..Int.MAX_VALUE -> string.many
    else -> string.other
}
