/*
 * Fetches the activity list for a data URL through the cache manager, and forwards view and screen
 * tracking calls to the events logger. The API, cache and logger are resolved lazily from Koin on
 * first use, so the Koin graph must be started before any method here runs.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivitiesListInteractor : BaseRxInteractor(),
        ActivitiesListContract.Interactor,
        KoinComponent {

    private val api: IQuanolioApi by inject()
    private val cacheManager: ICacheManager by inject()
    private val eventLogger: IEventsLogger by inject()


    override fun getItems(dataUrl: String): Single<List<RowItem.Activity>> {
        // The anonymous TypeToken subclass captures the full generic type List<RowItem.Activity>,
        // which type erasure would otherwise drop.
        val typeToken = object : TypeToken<List<RowItem.Activity>>() {}.type
        // The entry is stored under SEE_ALL_ACTIVITIES and keyed by the URL, so each URL gets its
        // own entry with a one-hour expiration. The API call sits inside a lambda, so it only runs
        // when the cache manager invokes it.
        return cacheManager.getCachedData(
            keyTag = KeyTag.SEE_ALL_ACTIVITIES,
            key = dataUrl,
            typeToken = typeToken,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS),
            fetchFromWebCallback = { api.getAllListActivities(dataUrl) }
        )
    }

    override fun startView(item: RowItem.Activity) = eventLogger.logViewStarted(item)

    override fun stopView(item: RowItem.Activity, screen: AnalyticsEvent.ScreenEnum) =
        eventLogger.logViewStopped(item, screen)

    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) = eventLogger.logScreenStarted(screen)

    /**
     * Unlike the other tracking methods, this one takes a VerticalListScreen instead of a
     * ScreenEnum.
     */
    override fun stopScreen(screen: VerticalListScreen) = eventLogger.logScreenStopped(screen)
}
