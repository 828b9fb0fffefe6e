package it.quanolio.shopping.api.model.conversation

/**
 * A message of a conversation, as POST messages answers it.
 */
class Message
