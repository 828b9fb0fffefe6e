/*
 * Password field events keyed by field: a text change with its value, or a focus change.
 */
package it.quanolio.shopping.ui.more.settings.update.password

sealed class PasswordUiEvent {
    data class ValueChange(val key: PasswordFieldKey, val value: String) : PasswordUiEvent()
    data class FocusChange(val key: PasswordFieldKey, val hasFocus: Boolean) : PasswordUiEvent()
}
