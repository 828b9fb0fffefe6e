package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Observable

import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.repository.IGuestRepository

class ObserveTierUseCase(
    private val guestRepository: IGuestRepository,
) : IObserveTierUseCase {

    /**
     * Guests without a tier are skipped, so !! cannot throw; distinctUntilChanged drops a tier equal
     * to the one emitted just before it, so a change back to an earlier tier is still emitted.
     */
    override operator fun invoke(): Observable<Tier> = guestRepository.observeGuest()
        .filter { it.tier != null }
        .map { it.tier!! }
        .distinctUntilChanged()
}
