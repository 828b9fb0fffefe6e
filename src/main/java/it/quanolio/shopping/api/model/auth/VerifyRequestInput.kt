package it.quanolio.shopping.api.model.auth

/**
 * Asks for an SMS code: with email and password for an e-mail account, or with fbToken for a
 * Facebook one. Without phone the code goes to the number already on file. Null fields are left
 * out of the JSON.
 */
data class VerifyRequestInput(
    val email: String? = null,
    val password: String? = null,
    val phone: String? = null,
    val fbToken: String? = null
)
