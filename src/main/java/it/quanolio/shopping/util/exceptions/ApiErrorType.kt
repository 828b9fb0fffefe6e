/*
 * Marker type with no members, extended by HttpExceptionType for errors tied to HTTP codes.
 */
package it.quanolio.shopping.util.exceptions

interface ApiErrorType
