/*
 * States of the email sign-up request: loading, success, or an error with its cause.
 */
package it.quanolio.shopping.ui.signup.email.signup

sealed class EmailSignUpState {
    object LoadingState : EmailSignUpState()
    object SuccessState : EmailSignUpState()
    data class ErrorState(val err: Throwable) : EmailSignUpState()
}
