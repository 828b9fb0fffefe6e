/*
 * The deeplink screen's whole UI: spinner on or off, plus one alert dialog.
 */
package it.quanolio.shopping.deeplink.view

import it.quanolio.shopping.domain.common.model.AlertDialogState

data class DeeplinkTransientState(val isLoading: Boolean, val alertDialogState: AlertDialogState)
