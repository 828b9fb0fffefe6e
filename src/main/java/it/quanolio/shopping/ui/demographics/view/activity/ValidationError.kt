package it.quanolio.shopping.ui.demographics.view.activity

import retrofit2.HttpException

data class ValidationError(private val err: Throwable,
                           private val updatedProperties: Map<String, String>) : Throwable() {
    /**
     * Returns the first updated property key that appears in the HTTP error body. A non-HTTP
     * error, an absent body or no match gives an empty string.
     */
    val key: String by lazy {
            val keys = updatedProperties.entries.map { it.key }
            when (err) {
                is HttpException -> {
                    // The error body can only be consumed once, so it is read a single time.
                    val errorBody by lazy { err.response()?.errorBody()?.string() }
                    keys.firstOrNull {
                        errorBody?.contains(it) == true
                    } ?: ""
                }
                else -> ""
            }
        }
}
