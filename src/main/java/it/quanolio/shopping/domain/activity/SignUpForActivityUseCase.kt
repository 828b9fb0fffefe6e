/*
 * Signs the guest up for an activity on the io scheduler, stores the guest the API returns,
 * expires the rows and rewards cache, and emits the passed activity marked as signed up.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Scheduler
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository

class SignUpForActivityUseCase(
    private val ioScheduler: Scheduler,
    private val quanolioApi: IQuanolioApi,
    private val guestRepository: IGuestRepository,
    private val cacheCleaner: ICacheCleaner,
) : ISignUpForActivityUseCase {
    override fun invoke(event: RowItem.Activity): Single<RowItem.Activity> {
        return quanolioApi.signUpForActivity(event.id)
            .subscribeOn(ioScheduler)
            .doOnSuccess {
                // These run before the map, so subscribers get the activity only after the guest
                // is stored and the cache expired.
                guestRepository.setLocalGuest(it)
                cacheCleaner.expireRowsAndRewardsCache()
            }
            .map {
                // Emits a copy of the input, not data from the server.
                event.copy(isAlreadySignedUp = true)
            }
    }
}
