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
