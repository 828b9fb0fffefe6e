/*
 * Makes the number input dialog match the given state; Dismissed hides it.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.NumberInputDialogState

interface INumberInputDialogDelegate {
    fun handleDialogsState(state: NumberInputDialogState)
}
