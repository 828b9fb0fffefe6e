/*
 * Closed set of one-off UI events for the deep-link screen: a loaded deep link, which may be null,
 * or a dialog button click identified by dialog and button type.
 */
package it.quanolio.shopping.deeplink.view

import it.quanolio.shopping.deeplink.DeepLink
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType

sealed interface DeeplinkTransientUiEvent {
    data class DeepLinkLoaded(val deepLink: DeepLink?) : DeeplinkTransientUiEvent
    data class DialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType
    ) : DeeplinkTransientUiEvent
}
