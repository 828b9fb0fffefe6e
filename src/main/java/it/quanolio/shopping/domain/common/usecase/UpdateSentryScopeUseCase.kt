/*
 * Keeps the Sentry user in step with the repository's guest, rebuilding it from each emitted
 * guest.
 */
package it.quanolio.shopping.domain.common.usecase

import io.sentry.Sentry
import io.sentry.protocol.User

import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

class UpdateSentryScopeUseCase(
    private val guestRepository: IGuestRepository,
) : IUpdateSentryScopeUseCase {

    override operator fun invoke() {
        guestRepository.observeGuest()
            .subscribeOnIo()
            .subscribeSafe { guest ->
                val user = User().apply {
                    id = guest.id.toString()
                }

                // Each emission replaces the previous user, and only the id is set.
                Sentry.setUser(user)
            }
    }
}
