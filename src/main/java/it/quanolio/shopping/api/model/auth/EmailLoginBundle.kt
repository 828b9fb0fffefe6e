package it.quanolio.shopping.api.model.auth

/**
 * smsCode is empty when the mall asks no phone verification.
 */
data class EmailLoginBundle(
    val email: String?,
    val password: String?,
    val smsCode: String?
)
