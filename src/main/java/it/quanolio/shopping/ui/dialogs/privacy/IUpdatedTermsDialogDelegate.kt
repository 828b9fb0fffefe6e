/*
 * Shows and dismisses the dialog about updated terms.
 */
package it.quanolio.shopping.ui.dialogs.privacy

interface IUpdatedTermsDialogDelegate {
    fun show()

    fun dismiss()
}
