/*
 * Turns an AlertDialogState into at most one dialog on screen: a Shown state dismisses any visible
 * dialog and shows a new non-cancelable one with the state's title and message, while Dismissed
 * closes the current one. The callback handed to configButtons forwards each button click to
 * action with the dialog and button type.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.util.widgets.configButtons

class AlertDialogDelegate(
    val context: Context,
    val action: (DialogType, DialogButtonType) -> Unit = { _, _ -> }
) : IAlertDialogDelegate {

    // Keeps the last shown dialog so later states can replace or dismiss it; it is null until the
    // first Shown.
    private var alertDialog: AlertDialog? = null

    override fun handleDialogsState(state: AlertDialogState) {
        when (state) {
            is AlertDialogState.Shown<*> -> {
                if (alertDialog?.isShowing == true)
                    alertDialog?.dismiss()
                alertDialog = AlertDialog
                    .Builder(context)
                    .setCancelable(false)
                    .setTitle(state.title)
                    .setMessage(state.message)
                    .configButtons(state) { dialogType, dialogAction ->
                        action(dialogType, dialogAction)
                    }.show()
            }
            Dismissed -> alertDialog?.dismiss()
        }
    }
}
