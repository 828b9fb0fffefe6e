package it.quanolio.shopping.ui.shops

/**
 * Makes a URL typed by the mall (e.g. "www.mall.com/parking") openable: one without an http or
 * https scheme gets "http://" in front.
 */
object UrlRectifier {
    fun rectify(url: String): String {
        val trimmed = url.trim()
        return if (trimmed.startsWith("http://", ignoreCase = true) || trimmed.startsWith("https://", ignoreCase = true)) {
            trimmed
        } else {
            "http://$trimmed"
        }
    }
}
