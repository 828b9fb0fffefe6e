package it.quanolio.shopping.api.search.model

/**
 * The title row above a group's results. It has no item behind it, so its type is unknown.
 */
class SearchSectionHeader(
    val context: String
) : SearchListItem(0, SearchResultType.unknown)
