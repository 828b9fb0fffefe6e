package it.quanolio.shopping.deeplink

/**
 * A decoded link: where it leads (null: only the mall), the mall it belongs to (null: any mall)
 * and the link as it came in.
 */
data class DeepLink(
    val destination: DeeplinkDestination?,
    val mallId: Int? = null,
    val raw: String = ""
)
