package it.quanolio.shopping.ui.home.check_in.actions

import it.quanolio.shopping.util.events.AnalyticsEvent

/** What happened on an action card, for whoever handles the actions (the actions modal). */
sealed class SharedActionCardEvent {
    data class ActionClicked(val actionTrigger: ActionTrigger, val screen: AnalyticsEvent.ScreenEnum) : SharedActionCardEvent()
}
