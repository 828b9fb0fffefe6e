package it.quanolio.shopping.util

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

fun Context.openUrlInBrowser(url: String) {
    val updatedUrl = when {
        !url.startsWith("http") -> "https://$url"
        else -> url
    }
    val builder = CustomTabsIntent.Builder()
    val customTabsIntent = builder.build()
    customTabsIntent.launchUrl(this, Uri.parse(updatedUrl))
}
