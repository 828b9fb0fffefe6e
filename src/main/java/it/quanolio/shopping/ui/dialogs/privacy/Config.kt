package it.quanolio.shopping.ui.dialogs.privacy

import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy

/**
 * The configuration of a [ConsentDialog]'s instance.
 *
 * @property title The [String] title of the dialog.
 * @property description The message to be displayed to the user inside the body of the
 * dialog as a [String].
 * @property cancelable  The [Boolean] that allows the cancelling by pressing the back button.
 * @property strategy The optional [ConsentDialogStrategy] deciding which switches are shown.
 */
data class Config(
    val title: String,
    val description: String,
    val cancelable: Boolean = true,
    val strategy: ConsentDialogStrategy? = null
)
