/*
 * Streams balance values; the stream counterpart of IGetBalanceUseCase.
 */
package it.quanolio.shopping.domain.common.usecase.balance

import io.reactivex.Observable

interface IObserveBalanceUseCase {
    operator fun invoke(): Observable<Int>
}
