package it.quanolio.shopping.api.model.auth

/**
 * sentTo is the part of the phone number the code was sent to that may be shown, e.g. its last
 * digits.
 */
data class VerifyRequestResponse(
    val sentTo: String
)
