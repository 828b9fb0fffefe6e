package it.quanolio.shopping.model

/**
 * One element of a relationship list, e.g. a followed shop in PUT guests/{id}/relationships/subscriptions.
 */
data class IdWrapper(
    val id: Int
)
