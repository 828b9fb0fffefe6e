package it.quanolio.shopping.ui.demographics.view.activity

import a5.a_2

import io.reactivex.y_2

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.model.Events

class DemographicsInteractor : a_2(), DemographicsContract.Interactor, da.a_2 {

    // Dependencies are resolved lazily from the root Koin scope
    private val demographicsRepo: IDemographicsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IDemographicsRepository>(IDemographicsRepository::class, null, null)
    }
    private val guestRepo: IGuestRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IGuestRepository>(IGuestRepository::class, null, null)
    }
    private val aggregateTracker: IAggregateTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IAggregateTracker>(IAggregateTracker::class, null, null)
    }
    private val cacheCleaner: ICacheCleaner by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<ICacheCleaner>(ICacheCleaner::class, null, null)
    }

    override fun getDynamicDemographics(): y_2<List<DynamicField>> {
        // Runs before the repository call, so entries tagged DYNAMIC_DEMOGRAPHICS are already
        // cleared when the fetch is built.
        cacheCleaner.clearCacheByTags(KeyTag.DYNAMIC_DEMOGRAPHICS)

        // Keeps only fields whose value is still null; fields that already have a value are
        // dropped.
        return demographicsRepo.getDynamicDemographics().u { list -> list.filter { field -> field.value == null } }
    }

    override fun refreshGuest(): y_2<Unit> {
        // The guest result is replaced with Unit, so callers see only success or error.
        return guestRepo.refreshGuest().u { }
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

    override fun sendDynamicDemographics(demographics: Map<String, String>): y_2<Unit> {
        // Values are trimmed before sending, e.g. " 42 " becomes "42"; keys are left unchanged.
        return demographicsRepo.sendDemographics(demographics.mapValues { it.value.orEmpty().trim() }).u { }
    }

    override fun logGuestUpdated() {
        aggregateTracker.guestUpdated()
    }
}
