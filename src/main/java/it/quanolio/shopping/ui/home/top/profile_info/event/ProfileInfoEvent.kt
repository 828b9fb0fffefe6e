/*
 * Profile header events: check-in and points-info taps, a name load request, and view creation
 * carrying whether the header sits on home or loyalty.
 */
package it.quanolio.shopping.ui.home.top.profile_info.event

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode

sealed class ProfileInfoEvent : UiEvent {
    object CheckInClicked : ProfileInfoEvent()
    object PointsInfoClicked : ProfileInfoEvent()
    object LoadUserName : ProfileInfoEvent()
    data class OnViewCreated(val displayMode: ProfileInfoDisplayMode) : ProfileInfoEvent()
}
