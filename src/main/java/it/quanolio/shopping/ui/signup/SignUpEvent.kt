/*
 * Defines the sign-up UI events: a step completed or a next step requested, each keyed by step,
 * and a no-phone-number signal.
 */
package it.quanolio.shopping.ui.signup

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.signup.holder.StepKey

sealed class SignUpEvent : UiEvent {

    data class StepCompletedEvent(val key: StepKey) : SignUpEvent()

    data class OnNextEvent(val stepKey: StepKey) : SignUpEvent()

    object NoPhoneNumberEvent : SignUpEvent()
}
