package it.quanolio.shopping.sdk.models

/**
 * A film of the mall's cinema with its showtimes.
 */
data class Movie(
    val id: Int = 0,
    val title: String = "",
    val image: Media? = null,
    val url: String = "",
    val filmtimes: List<MovieTime> = emptyList()
)
