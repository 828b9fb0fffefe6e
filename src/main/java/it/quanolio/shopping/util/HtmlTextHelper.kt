package it.quanolio.shopping.util

import androidx.core.text.HtmlCompat

/**
 * HTML texts of the backend (shop descriptions) shown in a TextView.
 */
object HtmlTextHelper {

    /**
     * The HTML rendered as styled text, without the blank lines that closing paragraphs leave at
     * its ends.
     */
    fun getPrettyString(html: String): CharSequence =
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).trim()
}
