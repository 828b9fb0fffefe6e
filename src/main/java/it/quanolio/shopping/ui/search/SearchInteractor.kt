/*
 * Backs the search screen with the work it needs. Primary and related results come from the search
 * API. Each result is flattened into a header row followed by its items. A single item is loaded
 * by id and type through the use case that matches its type, on the io scheduler. Following a shop
 * and logging clicks and views are handed to the subscriptions manager and the Events helper.
 */
package it.quanolio.shopping.ui.search

import android.content.Context

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.search.ISearchApi
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionHeader
import it.quanolio.shopping.domain.activity.IGetActivityByIdUseCase
import it.quanolio.shopping.domain.film.IGetFilmByIdUseCase
import it.quanolio.shopping.domain.post.IGetPostByIdUseCase
import it.quanolio.shopping.domain.reward.IGetRewardByIdUseCase
import it.quanolio.shopping.domain.shop.IGetShopByIdUseCase
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SearchInteractor : BaseRxInteractor(), SearchContract.Interactor, KoinComponent {

    /**
     * Each dependency is resolved through Koin's inject(), which is lazy, so it is looked up the
     * first time the property is read.
     */
    private val searchApi: ISearchApi by inject()

    private val getRewardById: IGetRewardByIdUseCase by inject()

    private val getActivityById: IGetActivityByIdUseCase by inject()

    private val getPostById: IGetPostByIdUseCase by inject()

    private val getShopById: IGetShopByIdUseCase by inject()

    private val getFilmById: IGetFilmByIdUseCase by inject()

    private val subscriptionsManager: IShopSubscriptionsManager by inject()


    /**
     * Wraps the one primary result in a list, so both request methods return the same
     * Single<List<SearchResult>> shape.
     */
    override fun makePrimaryRequest(query: String, primaryType: String): Single<List<SearchResult>> {
        return searchApi.getPrimaryResult(primaryType, query)
            .map { listOf(it) }
    }

    override fun makeRelatedRequest(query: String, primaryType: String): Single<List<SearchResult>> {
        return searchApi.getRelatedResult(primaryType, query)
    }

    /**
     * Builds a new list on each call. A known group with 3 items gives 4 entries with the header
     * first. Null items, empty items or the unknown group give an empty list. The title is read
     * through the application context using the group's stringRes.
     */
    override fun makeSection(newResults: SearchResult): MutableList<SearchListItem> {

        val list = mutableListOf<SearchListItem>()

        // A section (header plus items) is only built for non-empty, known groups
        if (!newResults.items.isNullOrEmpty() && newResults.group != SearchResultType.unknown) {
            list.add(
                SearchSectionHeader(
                    context = QuanolioApplication.appContext.getString(newResults.group.stringRes)
                )
            )

            newResults.items?.let { list.addAll(it) }
        }

        return list
    }

    /**
     * Unsupported types, such as unknown, return a failing Single rather than throwing.
     * subscribeOn wraps the whole when result, so every branch, including the error one,
     * subscribes on the io scheduler.
     */
    override fun getItemFromNetwork(id: Int, type: SearchResultType) = when(type) {

        SearchResultType.posts ->       getPostById(postId= id)
        SearchResultType.shops ->       getShopById(shopId = id)
        SearchResultType.activities ->  getActivityById(activityId = id)
        SearchResultType.prizes ->      getRewardById(rewardId = id)
        SearchResultType.films ->       getFilmById(filmId = id)
        else -> Single.error(IllegalArgumentException("SEARCH TYPE NOT SUPPORTED"))
    }.subscribeOn(Schedulers.io())

    override fun toggleShopSubscription(context: Context, id: Int, screen: ScreenEnum) {
        subscriptionsManager.toggleShopFollowing(id, screen)
    }

    /**
     * Runs on the caller's thread, because no scheduler is applied here.
     */
    override fun logResultItemClick(id: Int, type: SearchResultType, latestQuery: String) = Events.clickedSearchResult(id, type, latestQuery)

    override fun logStartView(screen: ScreenEnum) = Events.startView(screen)
    override fun logStopView(screen: ScreenEnum) = Events.stopView(screen)
}
