/*
 * Opens the actions information screen from an activity, passing the title, analytics screen and
 * cards straight to ExpandableListActivity.start.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal

import android.app.Activity
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.util.events.AnalyticsEvent

class HorizontalActionsNavigator(private val activity: Activity) : IHorizontalActionsNavigator {

    /**
     * Starts the list screen from the activity given at construction, with the cards in the order
     * the caller built them.
     */
    override fun goToActionsInformation(title: String, screen: AnalyticsEvent.ScreenEnum, cards: List<CardConfig>) {
        ExpandableListActivity.start(
            startingActivity = activity,
            titleText = title,
            screenEnum = screen,
            itemsToShow = cards
        )
    }
}
