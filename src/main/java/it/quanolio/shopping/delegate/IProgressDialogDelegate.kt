/*
 * Makes the progress dialog match a state, either Shown or Dismissed.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.ProgressDialogState

interface IProgressDialogDelegate {
    fun handleDialogsState(state: ProgressDialogState)
}
