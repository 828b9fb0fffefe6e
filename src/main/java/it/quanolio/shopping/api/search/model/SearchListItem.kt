package it.quanolio.shopping.api.search.model

/**
 * A row of the results list: a result with the id to fetch it by, its type and the name shown.
 */
open class SearchListItem(
    val id: Int,
    val type: SearchResultType,
    val name: String? = null
)
