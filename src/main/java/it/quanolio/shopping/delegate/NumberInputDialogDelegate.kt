/*
 * Shows a non-cancelable dialog holding an inflated text field and reports the entered text to
 * action. A Shown state replaces any visible dialog and inflates the layout. It keeps the layout
 * root in editTextLayout so getInputField can find the EditText, and it builds buttons through
 * configButtons. Dismissed closes the current dialog. Button clicks pass the field's current text,
 * and the keyboard Done key passes it as the Positive button.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.util.widgets.configButtons

class NumberInputDialogDelegate(
    val context: Context,
    val action: (DialogType, DialogButtonType, String) -> Unit
) : INumberInputDialogDelegate {

    private var alertDialog: AlertDialog? = null
    /**
     * Root of the inflated input layout, replaced on each Shown, so getInputField looks up the
     * newest dialog's field.
     */
    private var editTextLayout: ViewGroup? = null

    private fun requestInputFocusAndShowKeyboard(dialog: AlertDialog) {
        getInputField()?.requestFocus()
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )
    }

    private fun setupKeyboardDoneClick(shown: NumberInputDialogState.Shown<out DialogType>) {
        getInputField()?.also { inputTextField ->
            inputTextField.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    action(
                        shown.dialogType,
                        DialogButtonType.Positive,
                        inputTextField.text.toString()
                    )
                }
                // Returning false leaves the editor action unconsumed, so the default Done
                // handling still runs after the callback.
                false
            }
        }
    }

    override fun handleDialogsState(state: NumberInputDialogState) {
        when (state) {
            is NumberInputDialogState.Shown<*> -> {
                if (alertDialog?.isShowing == true)
                    alertDialog?.dismiss()
                alertDialog = AlertDialog
                    .Builder(context)
                    .setCancelable(false)
                    .also {
                        val inputLayout = View
                            .inflate(context, R.layout.switch_pay_edit_text, null)
                            ?.also { view -> editTextLayout = view as ViewGroup }
                        it.setView(inputLayout)
                    }.setTitle(state.title)
                    .setMessage(state.message)
                    .configButtons(state) { dialogType, dialogAction ->
                        getInputField()?.also {
                            // If the field cannot be found, the click is not reported at all.
                            action(dialogType, dialogAction, it.text.toString())
                        }
                    }.create().apply {
                        // Focus and soft-input mode are set on the created dialog before show, so
                        // the keyboard opens together with it.
                        requestInputFocusAndShowKeyboard(this)
                    }.also { dialog ->
                        dialog.show()
                    }
                // This runs after the builder chain because it finds the field through
                // editTextLayout, which is set during inflation.
                setupKeyboardDoneClick(state)
            }
            Dismissed -> alertDialog?.dismiss()
        }
    }

    private fun getInputField(): EditText? {
        return editTextLayout?.findViewById(R.id.code_dialog)
    }
}
