/*
 * Holds one error key with the list of messages reported under it.
 */
package it.quanolio.shopping.model

data class ErrorField(
    val key: String,
    val messages: List<String>,
)
