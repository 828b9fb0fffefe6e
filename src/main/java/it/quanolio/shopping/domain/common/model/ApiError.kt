/*
 * Holds an API error's type and message together as one value.
 */
package it.quanolio.shopping.domain.common.model

import it.quanolio.shopping.util.exceptions.ApiErrorType

data class ApiError(
    val errorType: ApiErrorType,
    val errorMessage: String,
) {
    /**
     * Calls that name their arguments type and message resolve to this invoke, because the
     * constructor's parameters are errorType and errorMessage.
     */
    companion object {
        /**
         * The form MapThrowableToApiErrorUseCase builds errors in.
         */
        operator fun invoke(type: ApiErrorType, message: String) = ApiError(errorType = type, errorMessage = message)
    }
}
