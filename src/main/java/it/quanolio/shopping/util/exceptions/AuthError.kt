/*
 * Singleton error type that toHttpErrorType returns for HTTP status 401.
 */
package it.quanolio.shopping.util.exceptions

object AuthError : HttpExceptionType
