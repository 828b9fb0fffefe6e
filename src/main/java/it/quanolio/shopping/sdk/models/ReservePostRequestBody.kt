package it.quanolio.shopping.sdk.models

/**
 * A reservation request for a post: the guest's message and the answers to the post's parameters.
 */
class ReservePostRequestBody {
    var message: String? = null
    var postId: Int = 0
    var parameters: Map<String, String>? = null
}
