package it.quanolio.shopping.api.model.conversation

/**
 * A conversation of the guest with a shop, opened by a click-and-collect reservation of a post.
 * title is the reserved post's name; messages come only when the request includes them.
 */
data class Conversation(
    val id: Int?,
    val title: String? = null,
    val lastMessage: String? = null,
    val updatedAt: String? = null,
    val messages: List<Message>? = null
)
