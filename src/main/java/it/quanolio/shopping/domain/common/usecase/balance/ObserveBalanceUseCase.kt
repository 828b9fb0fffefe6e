package it.quanolio.shopping.domain.common.usecase.balance

import io.reactivex.Observable

import it.quanolio.shopping.repository.IGuestRepository

class ObserveBalanceUseCase(
    private val guestRepository: IGuestRepository
) : IObserveBalanceUseCase {

    /**
     * startWith(0) gives subscribers a value before any guest arrives. distinctUntilChanged() drops
     * a balance equal to the one emitted just before it, including a repeat of that initial 0.
     */
    override fun invoke() : Observable<Int> =
        guestRepository.observeGuest()
            .map { guest -> guest.balance }
            .startWith(0)
            .distinctUntilChanged()
}
