package it.quanolio.shopping.sdk.models

/**
 * The urls of one image in its sizes; any of them may be missing.
 */
data class Urls(
    var thumbnail: String? = null,
    var mobile: String? = null,
    var large: String? = null,
    var original: String? = null
)
