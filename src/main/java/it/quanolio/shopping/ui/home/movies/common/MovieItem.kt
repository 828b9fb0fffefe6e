package it.quanolio.shopping.ui.home.movies.common

import it.quanolio.shopping.sdk.models.Media

/**
 * A film as the films list shows it for one day: times holds that day's showtimes, space separated.
 */
data class MovieItem(
    val id: Int,
    val title: String,
    val image: Media?,
    val url: String?,
    val times: String,
)
