package it.quanolio.shopping.util

import android.view.View
import android.widget.TextView

/**
 * Sets the text and shows the view; a null or blank text hides it (GONE) instead.
 */
fun TextView.setTextAndShowIfNotBlank(text: String?) {
    if (text.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        this.text = text
        visibility = View.VISIBLE
    }
}

/** Shows text parsed as HTML, with its links clickable. */
fun setHtmlText(textView: TextView, text: String?) {
    textView.text = androidx.core.text.HtmlCompat.fromHtml(text ?: "", androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)
    textView.movementMethod = android.text.method.LinkMovementMethod.getInstance()
}

/** Turns the text's new lines into HTML line breaks, so they survive HTML parsing. */
fun replaceNewLineForHtmlTag(text: String?): String = text.orEmpty().replace("\n", "<br>")

/** Enables or disables the view, and dims it while disabled. */
fun setEnabledAlpha(view: View, enabled: Boolean) {
    view.isEnabled = enabled
    view.alpha = if (enabled) 1f else 0.5f
}
