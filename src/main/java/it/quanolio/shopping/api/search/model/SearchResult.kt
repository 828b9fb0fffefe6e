package it.quanolio.shopping.api.search.model

/**
 * One group of results, all of the group's type.
 */
data class SearchResult(
    val group: SearchResultType,
    val items: List<SearchListItem>
)
