/*
 * Pairs one alert dialog state with one loading dialog state. Both default to Dismissed, so
 * callers pass only what they show, and noDialogs hides everything.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState

data class ActivityDetailsDialogsState(
    val alertDialog: AlertDialogState = Dismissed,
    val loadingDialog: ProgressDialogState = Dismissed
) {
    companion object {
        val noDialogs = ActivityDetailsDialogsState(Dismissed, Dismissed)

    }
}
