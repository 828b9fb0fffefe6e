package it.quanolio.shopping.api.model.conversation

data class Conversation(
    val id: Int?
)
