package it.quanolio.shopping.ui.conversations.cache

import it.quanolio.shopping.api.model.conversation.Conversation

/**
 * The conversations last loaded and which of them the guest has viewed.
 */
interface ConversationCache {
    val conversationReadStatus: ConversationReadStatus?

    fun setData(conversations: ArrayList<Conversation>)
}
