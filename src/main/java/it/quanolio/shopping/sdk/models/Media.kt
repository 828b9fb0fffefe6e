package it.quanolio.shopping.sdk.models

/**
 * An image as the backend sends it: its urls per size and its pixel size (0 when not sent).
 */
data class Media(
    var urls: Urls? = null,
    var width: Int = 0,
    var height: Int = 0
)
