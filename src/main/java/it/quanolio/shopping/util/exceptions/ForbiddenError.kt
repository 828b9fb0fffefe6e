/*
 * Singleton error type that toHttpErrorType returns for HTTP status 403.
 */
package it.quanolio.shopping.util.exceptions

object ForbiddenError : HttpExceptionType
