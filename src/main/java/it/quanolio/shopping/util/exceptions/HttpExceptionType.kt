package it.quanolio.shopping.util.exceptions

/**
 * [ApiErrorType] for errors that map to an HTTP response code.
 * @see ApiErrorType
 */
interface HttpExceptionType : ApiErrorType
