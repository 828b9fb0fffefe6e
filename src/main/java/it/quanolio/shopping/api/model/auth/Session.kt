package it.quanolio.shopping.api.model.auth

/**
 * token is sent back as "Authorization: Bearer <token>" on every later request.
 */
data class Session(
    val token: String
)
