package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.services.push.updatePushBackends
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

class UpdatePushBackendsUseCase(
    private val guestRepository: IGuestRepository,
) : IUpdatePushBackendsUseCase {

    override operator fun invoke() {
        // Push backends are updated only when the id/externalId pair changes; guests without an id are
        // ignored.
        guestRepository.observeGuest()
            .subscribeOnIo()
            .filter { it.id != null }
            .map { PushGuestIds(it.id, it.externalId) }
            .distinctUntilChanged()
            .subscribeSafe {
                updatePushBackends()
            }
    }

    /**
     * Data class equality lets distinctUntilChanged compare pairs by value.
     */
    private data class PushGuestIds(val id: Int?, val externalId: String?)
}
