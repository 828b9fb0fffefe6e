/*
 * Drives a rewards list screen by turning view events into item fetches from the interactor and
 * sending the results to the view. Initial loads go through the base presenter's getData, and
 * category clicks refetch from the stored data URL. Both paths pass through updateItemsList, so
 * the reward cache matches the last successful fetch when a click opens details.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.RewardsListUiEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.util.subscribeSafe

class RewardsListPresenter : BaseViperListPresenter<RewardsListItemType,
        RewardsListContract.View,
        RewardsListContract.Interactor,
        RewardsListContract.Routing>() {

    /**
     * Events of this type are also what loadData reads the data URL from.
     */
    override val loadDataEventType = AllListUiEvents.OnResume::class.java

    /**
     * Read from the view on attach, this flag sets the first loading placeholder and the filtering
     * in showItems.
     */
    private var shouldHideCategories = false
    /**
     * Holds the last data URL received with a load event, which category clicks fetch from.
     */
    private var dataUrl = ""

    /**
     * Holds the reward entries of the latest successful fetch, in list order, and is guarded by
     * its own monitor because fetches complete on io threads.
     */
    private val listItems = mutableListOf<RowItem.Reward>()

    override fun attachView(view: RewardsListContract.View?) {
        super.attachView(view)
        view?.uiEvents?.let { uiEvents ->
            shouldHideCategories = view.shouldHideCategories()
            listOf(categoryClicked(uiEvents), loadData(uiEvents)).forEach(::addSubscription)
        }
    }

    /**
     * Clicking an already selected category is ignored. Any other click refetches for that
     * category, refreshes the reward cache and shows every result as loaded data on the main
     * thread.
     */
    private fun categoryClicked(uiEvents: Observable<AllListUiEvents>) =
        uiEvents
            .ofType(RewardsListUiEvents.CategoryClicked::class.java)
            .subscribeOn(Schedulers.io())
            .filter { it.category.isSelected.not() }
            .flatMapSingle { clickedCategoryEvent ->
                updateItemsList(interactor.getItems(dataUrl, clickedCategoryEvent.category)
                    .subscribeOn(Schedulers.io()))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                view?.showItems(it.map { item -> Loadable.Data(item) })
            }

    private fun loadData(uiEvents: Observable<AllListUiEvents>) =
        uiEvents.ofType(loadDataEventType)
            .subscribeSafe {
                dataUrl = it.data.dataUrls.dataUrl
            }

    /**
     * Fetches on an io thread and refreshes the reward cache on success before the base class
     * receives the list.
     */
    override fun getData(dataUrl: String, filter: String?): Observable<List<RewardsListItemType>> =
        interactor.getItems(dataUrl)
            .subscribeOn(Schedulers.io())
            .let(::updateItemsList)
            .toObservable()

    /**
     * Builds eight placeholders: a category placeholder first, or a reward one when categories are
     * hidden, then seven reward placeholders from the range 2..8.
     */
    override fun getLoadingObjects(): List<Loadable.LoadingObject<RewardsListItemType>> {
        val items = mutableListOf<Loadable.LoadingObject<RewardsListItemType>>()
        if (shouldHideCategories) {
            items.add(rewardLoadingItem)
        } else {
            items.add(rewardCategoryLoadingItem)
        }
        (2..8).forEach { items.add(rewardLoadingItem) }
        return items
    }

    override fun showItems(items: List<Loadable<RewardsListItemType>>) {
        // Category rows and their loading placeholder are left out when the view hides categories
        view?.showItems(if (shouldHideCategories) {
            // Loaded items drop Categories entries, and placeholders drop only those equal to
            // rewardCategoryLoadingItem.
            items.filter {
                when (it) {
                    is Loadable.Data<RewardsListItemType> ->
                        (it.data is RewardsListItemType.Categories).not()
                    is Loadable.LoadingObject<RewardsListItemType> ->
                        it != rewardCategoryLoadingItem
                }
            }
        } else {
            items
        })
    }

    override fun createRouting(): RewardsListContract.Routing =
        RewardsListContract.Module.routing()

    override fun createInteractor(): RewardsListContract.Interactor =
        RewardsListContract.Module.interactor()

    /**
     * Only Reward items navigate. The cache is copied under its lock so a fetch finishing
     * meanwhile cannot change the list passed on, and the ids follow cache order, e.g. cached ids
     * 4 and 9 give [4, 9].
     */
    override fun handleItemClick(clickedItem: RewardsListItemType) {
        if (clickedItem is RewardsListItemType.Reward) {
            val rewards = synchronized(listItems) { listItems.toMutableList() }
            routing.goToRewardDetails(
                index = clickedItem.item.id,
                ids = rewards.map { it.id }.toIntArray(),
                itemTypes = rewards
            )
        }
    }

    /**
     * On success the cache is replaced with the Reward entries only, while errors leave it
     * unchanged. The same Single is returned, so callers still get the full list.
     */
    private fun updateItemsList(items: Single<List<RewardsListItemType>>) =
        items.doOnSuccess {
            synchronized(listItems) {
                // Clearing and adding share one synchronized block so a reader never copies a
                // half-filled list.
                listItems.clear()
                listItems.addAll(it.mapNotNull {
                    (it as? RewardsListItemType.Reward)?.item
                })
            }
        }
}
