package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.ui.home.movies.common.DateButtonModel

/**
 * What the films list sends its presenter besides the list events: a day was picked.
 */
sealed class FilmsListUiEvents : AllListUiEvents() {
    data class DaysItemClicked(val buttonModel: DateButtonModel) : FilmsListUiEvents()
}
