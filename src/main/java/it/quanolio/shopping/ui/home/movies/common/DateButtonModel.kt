package it.quanolio.shopping.ui.home.movies.common

import java.util.Date

/**
 * A day button of the films list: rawDate is the showtime day, date its formatted form and title
 * "Today", "Tomorrow" or the day's name. isSelected marks the day whose films are shown.
 */
data class DateButtonModel(
    val rawDate: Date,
    val date: String,
    val title: String,
    var isSelected: Boolean = false,
)
