package it.quanolio.shopping.domain.common.model

import it.quanolio.shopping.util.exceptions.ApiErrorType

/**
 * Pairs the error category with its message; neither field may be null.
 */
data class ApiError(
    val errorType: ApiErrorType,
    val errorMessage: String,
)
