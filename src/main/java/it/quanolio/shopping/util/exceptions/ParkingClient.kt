/*
 * Singleton ApiErrorType, not an HttpExceptionType, so toHttpErrorType never returns it.
 */
package it.quanolio.shopping.util.exceptions

object ParkingClient : ApiErrorType
