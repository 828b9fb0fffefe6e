/*
 * Renders an AlertDialogState as a Material AlertDialog while it is Shown. Each visible button
 * calls handleDialogEvents with the state's dialog type and whether it was the positive or
 * negative button. What happens next is left to the caller.
 */
package it.quanolio.shopping.ui.composables.dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType

/**
 * Shows the dialog a Shown state describes (nothing for Dismissed); each button reports the
 * dialog's type and which button it was.
 */
@Composable
fun StatefulAlertDialog(
    state: AlertDialogState,
    handleDialogEvents: (DialogType, DialogButtonType) -> Unit
) {
    // Any state other than Shown composes nothing, so the dialog disappears as soon as the
    // caller's state changes.
    if (state !is AlertDialogState.Shown<*>) return
    // The type is read once, here, so both button callbacks report the same dialog.
    val type: DialogType = state.dialogType
    // The empty onDismissRequest means back presses and outside taps don't close the dialog. Only
    // a new state does. A null title or message leaves that slot out.
    AlertDialog(
        onDismissRequest = {},
        title = state.title?.let { { Text(it) } },
        text = state.message?.let { { Text(it) } },
        confirmButton = {
            (state.positiveButtonConfig as? DialogButtonConfig.Shown)?.let {
                // A hidden positive button leaves the confirm slot empty. A hidden negative button
                // makes the dismiss slot null, so no dismiss button appears.
                TextButton(onClick = { handleDialogEvents(type, DialogButtonType.Positive) }) { Text(it.text) }
            }
        },
        dismissButton = (state.negativeButtonConfig as? DialogButtonConfig.Shown)?.let {
            { TextButton(onClick = { handleDialogEvents(type, DialogButtonType.Negative) }) { Text(it.text) } }
        }
    )
}
