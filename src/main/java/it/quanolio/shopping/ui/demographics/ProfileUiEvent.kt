/*
 * UI events for edits to the profile screen's fields, split into text changes and focus changes,
 * each for either a keyed demographic field or the email field. Every subclass overrides the
 * sealed parent's open properties, so handlers can read value and hasFocus without matching the
 * concrete type.
 */
package it.quanolio.shopping.ui.demographics

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ProfileUiEvent : UiEvent {
    sealed class ValueChange(
        open val value: String
    ) : ProfileUiEvent() {
        /**
         * key tells which demographic field changed; Email needs no key because it stands for a
         * single field.
         */
        data class Demographics(
            val key: String,
            override val value: String
        ) : ProfileUiEvent.ValueChange(value = value)

        data class Email(
            override val value: String
        ) : ProfileUiEvent.ValueChange(value = value)
    }

    sealed class FocusChange(
        open val hasFocus: Boolean,
        open val value: String
    ) : ProfileUiEvent() {
        data class Demographics(
            val key: String,
            override val hasFocus: Boolean,
            override val value: String
        ) : ProfileUiEvent.FocusChange(hasFocus = hasFocus, value = value)

        data class Email(
            override val hasFocus: Boolean,
            override val value: String
        ) : ProfileUiEvent.FocusChange(hasFocus = hasFocus, value = value)
    }
}
