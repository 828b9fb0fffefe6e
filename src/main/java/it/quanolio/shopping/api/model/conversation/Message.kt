package it.quanolio.shopping.api.model.conversation

/**
 * A message of a conversation, as POST messages answers it. fromGuest: written by the guest, else
 * by the shop.
 */
data class Message(
    val id: Int,
    val message: String?,
    val fromGuest: Boolean,
    val createdAt: String?
)
