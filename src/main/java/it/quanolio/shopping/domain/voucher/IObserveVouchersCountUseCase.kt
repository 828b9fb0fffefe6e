/*
 * A use case whose Observable emits the voucher count as an Int over time.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Observable

interface IObserveVouchersCountUseCase {
    operator fun invoke(): Observable<Int>
}
