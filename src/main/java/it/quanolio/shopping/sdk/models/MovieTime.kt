package it.quanolio.shopping.sdk.models

import java.util.Date

/**
 * One showtime of a film: its date and the time as shown.
 */
data class MovieTime(
    val date: Date,
    val time: String
)
