package it.quanolio.shopping.util.exceptions

import it.quanolio.shopping.R

import java.net.UnknownHostException

import retrofit2.HttpException
import retrofit2.Response

/**
 * Extension on a [Throwable] that returns the correct UI error message resource.
 */
fun Throwable.getUIErrorMessageRes(): Int = when {
    // A 502 also lands here, because isServerError covers the whole 500..599 range.
    this is HttpException && this.isServerError() -> R.string.error_server_try_again
    this is UnknownHostException -> R.string.error_connection_try_again
    else -> R.string.error_unknown_try_again
}

/**
 * Extension on an [HttpException] that returns whether the exception belongs to one of the specified types
 * @param checkedType error types to check for
 * @return true in case it belongs to one of the specified types
 */
fun HttpException.isOfType(vararg checkedType: HttpExceptionType) =
    checkedType.any { it == toHttpErrorType() }

/**
 * Extension on an [HttpException] that returns the [HttpExceptionType] of the exception
 */
fun HttpException.toHttpErrorType(): HttpExceptionType =
    when (code()) {
        401 -> AuthError
        403 -> ForbiddenError
        422 -> ValidationError
        429 -> TooManyRequestsError
        // This branch must stay above the 500..599 range, because the first matching branch wins
        // and 502 would otherwise become ServerError.
        502 -> NotAvailableError
        in 500..599 -> ServerError
        else -> Unknown
    }


/**
 * Extension on an [Response] that returns the [ResponseStatus] of the response
 */
fun Response<*>.toResponseStatus(): ResponseStatus =
    when (code()) {
        in 200..299 -> ResponseStatus.SUCCESS
        401 -> ResponseStatus.AUTH_ERROR
        403 -> ResponseStatus.FORBIDDEN_ERROR
        422 -> ResponseStatus.VALIDATION_ERROR
        429 -> ResponseStatus.TOO_MANY_REQUESTS_ERROR
        // The same order rule applies here: 502 must come before the 5xx range.
        502 -> ResponseStatus.NOT_AVAILABLE_ERROR
        in 500..599 -> ResponseStatus.SERVER_ERROR
        else -> ResponseStatus.UNKNOWN
    }

/**
 * Extension on an [HttpException] that returns the error body of the response as a string.
 * If the response has no error body, returns an empty string.
 * The error body can only be read once.
 */
fun HttpException.getErrorMessageOnce(): String {
    // A null response() and a missing error body both give an empty string.
    val responseBody = response()?.errorBody()?.string() ?: ""
    return responseBody
}

/**
 * Extension on an [HttpException] that returns whether the error returned by the server is an
 * internal server error or not [ServerError]
 */
fun HttpException.isServerError() = code() in 500..599
