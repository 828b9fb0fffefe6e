/*
 * Checks in to the given Region and emits an ActionResult, the type that
 * RegionCheckInResult.Success carries.
 */
package it.quanolio.shopping.monitoring.usecase

import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.monitoring.Region

interface IRegionCheckInUseCase {
    operator fun invoke(region: Region): Single<ActionResult>
}
