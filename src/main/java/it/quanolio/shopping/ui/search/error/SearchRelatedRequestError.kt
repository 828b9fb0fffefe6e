package it.quanolio.shopping.ui.search.error

/**
 * Marks a failure of the related-results request, so the presenter can tell it from a failure of
 * the primary one.
 */
class SearchRelatedRequestError(cause: Throwable) : Exception(cause)
