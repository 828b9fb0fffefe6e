package it.quanolio.shopping.api.model.auth

/**
 * smsCode is empty when the mall asks no phone verification.
 */
data class FacebookLoginBundle(
    val fbToken: String?,
    val smsCode: String?
)
