/*
 * Each verify request emits LoadingState first, then SuccessState with the server response or
 * ErrorState with the failure, all handled by the fragment's setState.
 */
package it.quanolio.shopping.ui.signup.phone.registration

import it.quanolio.shopping.api.model.auth.VerifyRequestResponse
import it.quanolio.shopping.ui.common.state.UiState

sealed class PhoneNumberRegistrationState : UiState {
    object LoadingState : PhoneNumberRegistrationState()
    data class SuccessState(val verifyRequestResponse: VerifyRequestResponse) :
        PhoneNumberRegistrationState()

    data class ErrorState(val err: Throwable) : PhoneNumberRegistrationState()
}
