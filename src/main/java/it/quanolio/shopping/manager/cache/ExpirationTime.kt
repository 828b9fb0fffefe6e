package it.quanolio.shopping.manager.cache

import java.util.concurrent.TimeUnit

/**
 * A duration as an amount plus its TimeUnit, converted to millis when checked.
 */
data class ExpirationTime(
    val time: Long,
    val unit: TimeUnit
)
