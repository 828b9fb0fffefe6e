/*
 * Reads the base URL and its version from string resources on every access, while the consumer
 * path is fixed in code.
 */
package it.quanolio.shopping.api

import android.content.Context
import it.quanolio.shopping.R

class UrlProvider(private val context: Context) :
    IUrlProvider {
    override val baseUrl: String get() = context.getString(R.string.QUANOLIO_BASE_URL)
    override val version: String get() = context.getString(R.string.QUANOLIO_BASE_URL_VERSION)
    override val consumerVersion: String get() = "consumer/v9/"
}
