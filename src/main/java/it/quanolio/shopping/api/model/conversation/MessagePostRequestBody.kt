package it.quanolio.shopping.api.model.conversation

/**
 * The body of POST messages.
 */
class MessagePostRequestBody
