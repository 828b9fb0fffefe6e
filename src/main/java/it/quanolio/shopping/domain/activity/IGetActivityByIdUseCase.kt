/*
 * Loads one activity by id; the Single emits it or an error.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem

interface IGetActivityByIdUseCase {
    operator fun invoke(activityId: Int): Single<RowItem.Activity>
}
