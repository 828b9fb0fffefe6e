package it.quanolio.shopping.api.model.conversation

/**
 * The body of POST messages: the text to add to the conversation.
 */
data class MessagePostRequestBody(
    val conversationId: Int,
    val message: String
)
