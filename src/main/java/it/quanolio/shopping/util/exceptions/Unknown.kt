/*
 * Fallback from toHttpErrorType for any unmapped code, e.g. 404 or 400.
 */
package it.quanolio.shopping.util.exceptions

object Unknown : HttpExceptionType
