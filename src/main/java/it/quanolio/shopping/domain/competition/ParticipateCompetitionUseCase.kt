/*
 * Joins a competition on the IO scheduler. The repository returns the updated guest, which is
 * saved locally before the row and reward caches are expired. The resulting Completable never
 * emits the guest.
 */
package it.quanolio.shopping.domain.competition

import io.reactivex.Completable
import io.reactivex.Scheduler

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.repository.IGuestRepository

class ParticipateCompetitionUseCase(
    private val ioScheduler: Scheduler,
    private val competitionRepository: ICompetitionRepository,
    private val guestRepository: IGuestRepository,
    private val cacheCleaner: ICacheCleaner
) : IParticipateCompetitionUseCase {

    override operator fun invoke(competition: RowItem.Competition): Completable =
        competitionRepository.participate(competition.id)
            .subscribeOn(ioScheduler)
            .doOnSuccess { guest ->
                guestRepository.setLocalGuest(guest)
                // This runs only on success, so a failed participation leaves both the stored
                // guest and the caches untouched.
                cacheCleaner.expireRowsAndRewardsCache()
            }
            .ignoreElement()
}
