/*
 * Wires a view's UI event stream to data loading and screen tracking once the view attaches. Each
 * event type is picked out with ofType and given its own subscription, registered through
 * addSubscription. Key lookups pull the current field list from the repository and send the match
 * back to the view on the main thread. Start and stop tracking events are passed straight to the
 * interactor. Any error is logged with Timber.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.common.event.UiEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

class DemographicsFragmentPresenter : BaseRxPresenter<DemographicsFragmentContract.View, DemographicsFragmentContract.Interactor, DemographicsFragmentContract.Routing>(), KoinComponent {

	// Resolved lazily from the root Koin scope
	private val demographicsRepo: IDemographicsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
		get<IDemographicsRepository>()
	}

	/**
	 * The superclass call comes first so the view property used later by setData is already set
	 * when events start flowing.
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
	 * resolve to the earlier field and no match emits nothing. flatMapMaybe runs lookups
	 * concurrently, so results can reach setData out of event order.
	 */
	private fun createGetDataByKeyDisposable(uiEvents: Observable<UiEvent>?) =
		uiEvents
			?.ofType(DemographicsFragmentEvent.GetDataByFieldKey::class.java)
			?.flatMapMaybe { keyedEvent ->
				demographicsRepo
					.dynamicDemographics
					.subscribeOn(Schedulers.io())
					.flatMapMaybe { demographicsFields ->
						demographicsFields
							.firstOrNull { it.key == keyedEvent.key }
							?.let { Maybe.just(it) } ?: Maybe.empty()
					}
			}
			?.observeOn(AndroidSchedulers.mainThread())
			?.subscribe(
				{ view?.setData(it) },
				{ Timber.e(it) }
			)

	/**
	 * An exception thrown by the interactor goes to the error lambda and ends this subscription,
	 * so later start events are dropped until the view attaches again.
	 */
	private fun createStartScreenTrackingDisposable(uiEvents: Observable<UiEvent>?) =
		uiEvents
			?.ofType(DemographicsFragmentEvent.StartScreenTrackingEvent::class.java)
			?.subscribeOn(Schedulers.io())
			?.subscribe(
				{ interactor.logScreenViewStartEvent(field = it.key) },
				{ Timber.e(it) }
			)

	/**
	 * Like the start stream, one failing interactor call ends stop tracking for the rest of this
	 * attachment.
	 */
	private fun createStopScreenTrackingDisposable(uiEvents: Observable<UiEvent>?) =
		uiEvents
			?.ofType(DemographicsFragmentEvent.StopScreenTrackingEvent::class.java)
			?.subscribeOn(Schedulers.io())
			?.subscribe(
				{ interactor.logScreenViewStopEvent(field = it.key) },
				{ Timber.e(it) }
			)
}
