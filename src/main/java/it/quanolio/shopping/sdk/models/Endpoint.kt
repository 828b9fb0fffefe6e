package it.quanolio.shopping.sdk.models

/**
 * A push token registered for a guest (POST endpoints).
 */
class Endpoint {
    var guest_id: Int? = null
    var token: String? = null
}
