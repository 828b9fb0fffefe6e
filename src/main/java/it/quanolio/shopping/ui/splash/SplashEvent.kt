package it.quanolio.shopping.ui.splash

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class SplashEvent : UiEvent {
    /** The mall selector the splash opened has returned. */
    object MallSelected : SplashEvent()

    object RetryButtonClicked : SplashEvent()

    /** The sign-out after a failed guest creation has ended, so start-up runs again. */
    object LogoutHandled : SplashEvent()
}
