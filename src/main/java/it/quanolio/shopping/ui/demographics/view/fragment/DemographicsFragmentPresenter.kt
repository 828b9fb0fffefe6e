package it.quanolio.shopping.ui.demographics.view.fragment

import com.mateuszkoslacz.moviper.base.presenter.a_2
import io.reactivex.Observable
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.common.event.UiEvent

class DemographicsFragmentPresenter : a_2<DemographicsFragmentContract.View, DemographicsFragmentContract.Interactor, DemographicsFragmentContract.Routing>(), da.a_2 {

	// Resolved lazily from the root Koin scope
	private val demographicsRepo: IDemographicsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
		getKoin().d().i().g(IDemographicsRepository::class, null, null) as IDemographicsRepository
	}

	/**
	 * Each attach subscribes three handlers to the view's event stream; with a null view the
	 * helpers return null instead of a subscription.
	 */
	override fun attachView(view: DemographicsFragmentContract.View?) {
		super.attachView(view)
		addSubscription(createGetDataByKeyDisposable(view?.uiEvents))
		addSubscription(createStopScreenTrackingDisposable(view?.uiEvents))
		addSubscription(createStartScreenTrackingDisposable(view?.uiEvents))
	}

	override fun createInteractor() = DemographicsFragmentContract.Module.interactor()

	override fun createRouting() = DemographicsFragmentContract.Module.routing()

	/**
	 * Each GetDataByFieldKey event looks up the first field with a matching key, so duplicate keys
	 * resolve to the earlier field and no match gives null. flatMapSingle runs lookups
	 * concurrently, so results can reach setData out of event order.
	 */
	private fun createGetDataByKeyDisposable(uiEvents: Observable<UiEvent>?) =
		uiEvents
			?.ofType(DemographicsFragmentEvent.GetDataByFieldKey::class.java)
			?.flatMapSingle { keyedEvent ->
				demographicsRepo
					.dynamicDemographics
					.C(v6.a_2.b())
					.u { demographicsFields ->
						demographicsFields
							.firstOrNull { it.key == keyedEvent.key }
					}
			}
			?.observeOn(y5.a_2.a())
			?.subscribe(
				{ view?.setData(it) },
				{ ta.a_2.c(it) }
			)

	/**
	 * Forwards each start event's key to the interactor.
	 */
	private fun createStartScreenTrackingDisposable(uiEvents: Observable<UiEvent>?) =
		uiEvents
			?.ofType(DemographicsFragmentEvent.StartScreenTrackingEvent::class.java)
			?.subscribeOn(v6.a_2.b())
			?.subscribe(
				{ interactor.logScreenViewStartEvent(key = it.key) },
				{ ta.a_2.c(it) }
			)

	private fun createStopScreenTrackingDisposable(uiEvents: Observable<UiEvent>?) =
		uiEvents
			?.ofType(DemographicsFragmentEvent.StopScreenTrackingEvent::class.java)
			?.subscribeOn(v6.a_2.b())
			?.subscribe(
				{ interactor.logScreenViewStopEvent(key = it.key) },
				{ ta.a_2.c(it) }
			)
}
