/*
 * Returned for HTTP 502, which is matched before the 500–599 ServerError range.
 */
package it.quanolio.shopping.util.exceptions

object NotAvailableError : HttpExceptionType
