/*
 * Implements UnreadConversationsNumberCache, which declares no members, so it holds nothing.
 */
package it.quanolio.shopping.ui.conversations.cache

class UnreadConversationsNumberCacheImpl : UnreadConversationsNumberCache
