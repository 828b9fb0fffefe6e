/*
 * A consent dialog: actions are added to it, then it is shown or dismissed.
 */
package it.quanolio.shopping.ui.dialogs.privacy

interface IConsentDialog {
    fun add(vararg actions: Action)

    fun show()

    fun dismiss()
}
