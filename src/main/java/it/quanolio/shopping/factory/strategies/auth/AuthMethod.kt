/*
 * Lists the sign-in options an AuthStrategy can report as available.
 */
package it.quanolio.shopping.factory.strategies.auth

enum class AuthMethod {
    EMAIL, FACEBOOK, ACTIVE_DIRECTORY, EMAIL_SIGN_IN, EMAIL_SIGN_UP
}
