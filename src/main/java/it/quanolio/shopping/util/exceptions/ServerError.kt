/*
 * Returned for codes 500–599 except 502, e.g. 503 or 500.
 */
package it.quanolio.shopping.util.exceptions

object ServerError : HttpExceptionType
