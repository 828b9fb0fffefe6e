package it.quanolio.shopping.ui.dialogs.privacy

/**
 * The interface for a [ConsentDialog]'s delegate.
 */
interface ITermsDialogDelegate {

    /**
     * Method to show the privacy dialog and handle the user's action
     * inside [handler].
     * @param handler The function handling the user's action.
     */
    fun show(handler: () -> Unit)

    /**
     * Method to dismiss the privacy dialog.
     */
    fun dismiss()
}
