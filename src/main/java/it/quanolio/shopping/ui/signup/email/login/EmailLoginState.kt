/*
 * Models the email login screen as a closed set of states: loading, success carrying the
 * verify-request response, or error carrying the thrown cause.
 */
package it.quanolio.shopping.ui.signup.email.login

import it.quanolio.shopping.api.model.auth.VerifyRequestResponse
import it.quanolio.shopping.ui.common.state.UiState

sealed class EmailLoginState: UiState {
    object LoadingState: EmailLoginState()
    data class SuccessState(val verifyRequestResponse: VerifyRequestResponse): EmailLoginState()
    data class ErrorState(val err: Throwable): EmailLoginState()
}
