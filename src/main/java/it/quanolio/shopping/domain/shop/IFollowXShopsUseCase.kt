/*
 * A use case that takes a list of shop ids and emits one ActionResult for them.
 */
package it.quanolio.shopping.domain.shop

import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult

interface IFollowXShopsUseCase {
    operator fun invoke(shopIds: List<Int>): Single<ActionResult>
}
