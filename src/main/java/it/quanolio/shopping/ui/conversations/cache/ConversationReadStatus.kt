package it.quanolio.shopping.ui.conversations.cache

/**
 * When the guest last viewed each conversation, by conversation id.
 */
class ConversationReadStatus {
    private val viewedAt = mutableMapOf<Int, Long>()

    fun setViewedConversationItem(conversationId: Int, time: Long) {
        viewedAt[conversationId] = time
    }

    fun isViewed(conversationId: Int): Boolean = viewedAt.containsKey(conversationId)
}
