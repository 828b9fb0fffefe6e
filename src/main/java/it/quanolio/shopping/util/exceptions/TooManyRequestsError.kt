/*
 * Singleton error type that toHttpErrorType returns for HTTP status 429.
 */
package it.quanolio.shopping.util.exceptions

object TooManyRequestsError : HttpExceptionType
