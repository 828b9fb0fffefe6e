/*
 * States of the code activation request: loading, an error with its cause, or success with the new
 * session.
 */
package it.quanolio.shopping.ui.signup.phone.activation

import it.quanolio.shopping.api.model.auth.Session

sealed class PhoneNumberCodeActivationState {
    object LoadingState : PhoneNumberCodeActivationState()
    data class SuccessState(val session: Session) : PhoneNumberCodeActivationState()
    data class ErrorState(val err: Throwable) : PhoneNumberCodeActivationState()
}
