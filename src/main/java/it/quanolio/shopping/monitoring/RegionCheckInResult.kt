/*
 * The outcome of a region check-in: Success carries the ActionResult, and Error carries a message
 * string.
 */
package it.quanolio.shopping.monitoring

import it.quanolio.shopping.api.model.action.ActionResult

sealed class RegionCheckInResult {
    data class Success(val result: ActionResult) : RegionCheckInResult()
    data class Error(val message: String) : RegionCheckInResult()
}
