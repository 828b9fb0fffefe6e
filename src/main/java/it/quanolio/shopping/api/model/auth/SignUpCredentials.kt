/*
 * Holds the e-mail and password a new account signs up with.
 */
package it.quanolio.shopping.api.model.auth

data class SignUpCredentials(
    val email: String,
    val password: String
)
