/*
 * Signs up for an activity; the Single emits the activity it gets back.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem

interface ISignUpForActivityUseCase {
    operator fun invoke(event: RowItem.Activity): Single<RowItem.Activity>
}
