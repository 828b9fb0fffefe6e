package it.quanolio.shopping.ui.home.check_in.actions.followxshops

sealed class FollowShopsEvent {
    /** A shop was followed or unfollowed in the hosted shop list. */
    object FollowShopClicked : FollowShopsEvent()
    object TryAgainClicked : FollowShopsEvent()
}
