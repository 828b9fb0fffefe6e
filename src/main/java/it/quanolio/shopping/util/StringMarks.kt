package it.quanolio.shopping.util

import java.text.Normalizer

private val combiningMarks = "\\p{Mn}+".toRegex()

/**
 * True when both texts are the same once accents and other combining marks are taken off
 * ("délété" equals "delete").
 */
fun String.equalsIgnoreMarks(other: String): Boolean = stripMarks(this) == stripMarks(other)

private fun stripMarks(text: String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD).replace(combiningMarks, "")
