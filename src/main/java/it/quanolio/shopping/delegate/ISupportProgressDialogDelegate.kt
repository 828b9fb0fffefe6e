package it.quanolio.shopping.delegate

/**
 * Plain show/hide form of the progress dialog, for callers that keep no dialog state.
 */
interface ISupportProgressDialogDelegate {
    fun show()
    fun dismiss()
}
