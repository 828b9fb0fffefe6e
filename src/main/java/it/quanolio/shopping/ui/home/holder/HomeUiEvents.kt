package it.quanolio.shopping.ui.home.holder

import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * Events of the home tab: its life cycle and the steps of the onboarding sheet.
 */
sealed class HomeUiEvents : UiEvent {
    object OnResume : HomeUiEvents()
    object OnViewCreated : HomeUiEvents()
    object OnDismiss : HomeUiEvents()
    object OnSkipClicked : HomeUiEvents()
    object OnFirstStep : HomeUiEvents()
    object OnSecondStep : HomeUiEvents()
}
