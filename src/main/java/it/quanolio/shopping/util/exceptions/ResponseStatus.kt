/*
 * Outcomes chosen by toResponseStatus: e.g. 204 gives SUCCESS, 502 NOT_AVAILABLE_ERROR, 503
 * SERVER_ERROR.
 */
package it.quanolio.shopping.util.exceptions

enum class ResponseStatus {
    SUCCESS,
    AUTH_ERROR,
    FORBIDDEN_ERROR,
    VALIDATION_ERROR,
    SERVER_ERROR,
    TOO_MANY_REQUESTS_ERROR,
    NOT_AVAILABLE_ERROR,
    UNKNOWN
}
