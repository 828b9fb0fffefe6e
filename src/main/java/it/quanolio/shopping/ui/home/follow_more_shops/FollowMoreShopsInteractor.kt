/*
 * Fetches the active shops for one row from the consumer API and reports the follow-more-shops
 * screen's start and stop to analytics. The API client and the event logger are both injected
 * lazily through Koin, so neither is resolved until a method first uses it.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.interceptors.SubscriptionsInterceptor
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class FollowMoreShopsInteractor : BaseRxInteractor(), FollowMoreShopsContract.Interactor,
    KoinComponent {

    // API client built with the additional subscriptions interceptor
    private val api: ConsumerApi by inject(named("withExtraInterceptors")) {
        // The named definition receives a one-element interceptor list as its parameters, and a
        // new SubscriptionsInterceptor is built the first time api is read.
        parametersOf(listOf(SubscriptionsInterceptor()))
    }

    private val eventLogger: IEventsLogger by inject()

    /**
     * The row id goes to the API as text, for example 42 becomes "42"; the request is subscribed
     * on the io scheduler, and without an observeOn the result is delivered on that thread.
     */
    override fun getShops(rowId: Int): Single<List<Shop>> {
        return api.getActiveShops(rowId.toString())
            .subscribeOn(Schedulers.io())
    }

    override fun logScreenStartEvent() {
        eventLogger.logScreenStarted(AnalyticsEvent.ScreenEnum.FOLLOW_MORE_SHOPS)
    }

    /**
     * Row type and row id go to the logger with the screen constant, so the stop event carries
     * which row the screen showed.
     */
    override fun logScreenStopEvent(rowType: RowType, rowId: Int) {
        eventLogger.logScreenStopped(AnalyticsEvent.ScreenEnum.FOLLOW_MORE_SHOPS, rowType, rowId)
    }
}
