package it.quanolio.shopping.ui.home.top.content_header

import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Events emitted by the home content header view
 */
sealed class HomeContentHeaderEvents {

    /**
     * Sent only after the fragment's views are bound, so handlers may touch them.
     */
    object ViewCreated : HomeContentHeaderEvents()

    object SelectMallClicked : HomeContentHeaderEvents()

    data class SearchClicked(val screen: AnalyticsEvent.ScreenEnum) : HomeContentHeaderEvents()

}
