/*
 * Holds the display state of three dialogs, each defaulting to Dismissed, so a default-built
 * instance shows none of them.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState

data class RewardDetailsDialogsState(
    val alertDialog: AlertDialogState = Dismissed,
    val numberInputDialog: NumberInputDialogState = Dismissed,
    val loadingDialog: ProgressDialogState = Dismissed
) {
    companion object {
        /**
         * Shared instance with every dialog dismissed; as a data class, any default-built state
         * compares equal to it.
         */
        val noDialogs = RewardDetailsDialogsState()
    }
}
