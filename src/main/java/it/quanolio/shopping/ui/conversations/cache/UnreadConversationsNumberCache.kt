package it.quanolio.shopping.ui.conversations.cache

/**
 * Bound in conversationModule; no screen reads it yet.
 */
interface UnreadConversationsNumberCache
