/*
 * Singleton error type that toHttpErrorType returns for HTTP status 422.
 */
package it.quanolio.shopping.util.exceptions

object ValidationError : HttpExceptionType
