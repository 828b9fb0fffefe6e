/*
 * Identifies the two password fields: the new password and its repetition.
 */
package it.quanolio.shopping.ui.more.settings.update.password

enum class PasswordFieldKey {
    PASSWORD,
    PASSWORD_REPEAT
}
