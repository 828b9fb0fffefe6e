package it.quanolio.shopping.util

/** The string itself, or the fallback's value when it is null or empty. */
inline fun String?.ifNullOrEmpty(fallback: () -> String): String =
    if (isNullOrEmpty()) fallback() else this
