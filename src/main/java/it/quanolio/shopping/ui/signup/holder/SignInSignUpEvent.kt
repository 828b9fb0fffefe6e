package it.quanolio.shopping.ui.signup.holder

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class SignInSignUpEvent : UiEvent {
    /** Close or back on the sign-in/sign-up screen. */
    object CloseActivityEvent : SignInSignUpEvent()

    /** Which flow the screen was opened for: key "signIn"/"signUp", or Facebook with or without a phone number. */
    data class FlowConfigEvent(val key: String?, val isFacebook: Boolean, val hasPhoneNumber: Boolean) : SignInSignUpEvent()
}
