package it.quanolio.shopping.ui.home.check_in.actions.horizontal

import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.util.events.AnalyticsEvent

/** Where the action cards lead outside the actions modal. */
interface IHorizontalActionsNavigator {
    /** Opens the information of the actions as a list of cards, the chosen one open. */
    fun goToActionsInformation(title: String, screen: AnalyticsEvent.ScreenEnum, cards: List<CardConfig>)
}
