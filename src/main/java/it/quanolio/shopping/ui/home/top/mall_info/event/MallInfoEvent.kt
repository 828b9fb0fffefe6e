/*
 * Argument-free events of the mall info header: taps on rewards, opening hours, parking and visit
 * us, plus the load-hours and parking-setup requests.
 */
package it.quanolio.shopping.ui.home.top.mall_info.event

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class MallInfoEvent : UiEvent {
    object GoToRewardsClicked : MallInfoEvent()
    object LoadOpenHours : MallInfoEvent()
    object OpeningHoursClickedEvent : MallInfoEvent()
    object ParkingClickedEvent : MallInfoEvent()
    object SetUpParkingEvent : MallInfoEvent()
    object VisitUsClickedEvent : MallInfoEvent()
}
