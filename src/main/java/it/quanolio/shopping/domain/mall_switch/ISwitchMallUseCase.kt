/*
 * Switches to the mall with this id; completes or errors, without emitting a value.
 */
package it.quanolio.shopping.domain.mall_switch

import io.reactivex.Completable

interface ISwitchMallUseCase {
    operator fun invoke(id: Int): Completable
}
