package it.quanolio.shopping.api.model.action

/**
 * The answer to PUT demographics-item; actionResponse is there only when the field completed an
 * action that earns points.
 */
data class DDUpdateItemResponse(
    val actionResponse: ActionResponse?
)
