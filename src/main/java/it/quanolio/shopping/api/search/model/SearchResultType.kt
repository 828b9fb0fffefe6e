package it.quanolio.shopping.api.search.model

import androidx.annotation.StringRes
import it.quanolio.shopping.R

/**
 * The constant names are the group names the search service uses, e.g. "posts"; stringRes is the
 * title of that group's section.
 */
enum class SearchResultType(@StringRes val stringRes: Int) {
    posts(R.string.search_section_posts),
    activities(R.string.search_section_activities),
    prizes(R.string.search_section_prizes),
    films(R.string.search_section_films),
    shops(R.string.search_section_shops),
    unknown(R.string.search_section_unknown)
}
