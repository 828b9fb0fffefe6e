/*
 * Models an API error: a code plus optional per-key message lists.
 */
package it.quanolio.shopping.model

data class ErrorResponse(
    val errorCode: String,
    val errorMessages: List<ErrorField>?
)

fun ErrorResponse.isParkingError() = this.errorCode.contains("PARKING")
