package it.quanolio.shopping.services.content

/**
 * The outcome of a network operation, for callers that are not reactive.
 */
interface NetworkCallbackListener {
    fun requestComplete()

    fun requestFailed(errorCode: Int)
}
