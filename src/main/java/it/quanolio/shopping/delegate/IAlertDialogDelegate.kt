/*
 * Makes the shown alert dialog match the given state, Dismissed included.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.AlertDialogState

interface IAlertDialogDelegate {
    fun handleDialogsState(state: AlertDialogState)
}
