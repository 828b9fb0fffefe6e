package it.quanolio.shopping.util

/**
 * Reading this on a when makes it an expression, so the compiler demands every case be handled.
 */
val <T> T.exhaustive: T
    get() = this
