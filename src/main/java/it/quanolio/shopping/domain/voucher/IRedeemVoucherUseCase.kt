/*
 * A use case that redeems the voucher with the given String id, completing or failing.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Completable

interface IRedeemVoucherUseCase {
    operator fun invoke(id: String): Completable
}
