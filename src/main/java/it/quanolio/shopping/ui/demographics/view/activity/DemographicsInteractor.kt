/*
 * Gives the demographics screen its data and tracking calls. It fetches the dynamic questions,
 * sends answers, refreshes the guest and forwards analytics events. Repositories, tracker and
 * cache cleaner are resolved from Koin on first use and then reused.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.model.Events

class DemographicsInteractor : BaseRxInteractor(), DemographicsContract.Interactor, KoinComponent {

    // Dependencies are resolved lazily from the root Koin scope
    private val demographicsRepo: IDemographicsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IDemographicsRepository>()
    }
    private val guestRepo: IGuestRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IGuestRepository>()
    }
    private val aggregateTracker: IAggregateTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IAggregateTracker>()
    }
    private val cacheCleaner: ICacheCleaner by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ICacheCleaner>()
    }

    override fun getDynamicDemographics(): Single<List<DynamicField>> {
        // Clears the entries tagged DYNAMIC_DEMOGRAPHICS before each fetch, so the list is
        // requested again rather than taken from that cache tag.
        cacheCleaner.clearCacheByTags(KeyTag.DYNAMIC_DEMOGRAPHICS)

        // Keeps only the fields whose value is null; for example, three fields with one already
        // filled yield a list of two.
        return demographicsRepo.getDynamicDemographics().map { list -> list.filter { field -> field.value == null } }
    }

    override fun refreshGuest(): Single<Unit> {
        // Maps the result to Unit, so callers see only success or failure and not the guest data.
        return guestRepo.refreshGuest().map { }
    }

    override fun logDemographicsClosedEvent() {
        Events.demographicsClosedEvent()
    }

    override fun logDemographicsDoItLaterEvent() {
        Events.demographicsDoItLaterEvent()
    }

    override fun logDemographicsSkipQuestionEvent(field: String) {
        Events.demographicsSkipQuestionEvent(field)
    }

    override fun sendDynamicDemographics(demographics: Map<String, String>): Single<Unit> {
        // Each value is trimmed before sending, so " 25 " goes out as "25"; keys pass through
        // unchanged.
        return demographicsRepo.sendDemographics(demographics.mapValues { it.value.orEmpty().trim() }).map { }
    }

    override fun logGuestUpdated() {
        aggregateTracker.guestUpdated()
    }
}
