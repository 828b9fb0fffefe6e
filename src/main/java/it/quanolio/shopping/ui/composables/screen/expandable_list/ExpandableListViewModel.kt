package it.quanolio.shopping.ui.composables.screen.expandable_list

import androidx.lifecycle.ViewModel
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import it.quanolio.shopping.ui.navigation.INavigator
import it.quanolio.shopping.util.events.IEventsLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The cards of ExpandableListActivity with which of them are open. Items that are not cards are
 * left out.
 */
class ExpandableListViewModel(
    cards: List<Any>,
    private val navigator: INavigator,
    private val eventsLogger: IEventsLogger
) : ViewModel() {

    data class CardState(val config: CardConfig, val expanded: Boolean)

    private val _cards = MutableStateFlow(cards.filterIsInstance<CardConfig>().map { CardState(it, it.expanded) })
    val cards: StateFlow<List<CardState>> = _cards.asStateFlow()

    /** Opens a closed card and closes an open one; opening an opening-hours group is logged. */
    fun onCardClicked(index: Int) {
        val card = _cards.value.getOrNull(index) ?: return
        if (!card.expanded && card.config is CardConfigOpeningHours) {
            eventsLogger.openingHoursGroupClicked(card.config.headline)
        }
        _cards.value = _cards.value.toMutableList().also { it[index] = card.copy(expanded = !card.expanded) }
    }

    fun onMapClicked(address: String) = navigator.openMap(address)
}
