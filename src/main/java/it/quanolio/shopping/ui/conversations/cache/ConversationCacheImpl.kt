package it.quanolio.shopping.ui.conversations.cache

import it.quanolio.shopping.api.model.conversation.Conversation

/**
 * In memory only: a new process starts with every conversation unviewed.
 */
class ConversationCacheImpl : ConversationCache {
    override val conversationReadStatus = ConversationReadStatus()

    private var conversations: List<Conversation> = emptyList()

    override fun setData(conversations: ArrayList<Conversation>) {
        this.conversations = conversations
    }
}
