/*
 * Builds the rewards list items from a cached response. getItems asks the cache manager for the
 * data, passing the API call as the loader and a one-hour expiry. It then assembles an optional
 * categories row, the non-exclusive rewards and, if any exist, a separator followed by the
 * exclusive rewards, all filtered by the selected category. The view and screen methods forward
 * events to the events logger, and item events are logged only for reward entries.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single

import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListResponse
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.resource.IResourceProvider

import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * This is the rewards list Interactor.
 */
class RewardsListInteractor : BaseRxInteractor(), RewardsListContract.Interactor, KoinComponent {
    private val api by inject<IQuanolioApi>()

    private val cacheManager by inject<ICacheManager>()

    private val eventLogger by inject<IEventsLogger>()

    private val resourcesProvider by inject<IResourceProvider>()

    /**
     * Collects the categories of every reward and removes duplicates, keeping first-seen order.
     * The entry whose name equals the chosen category's name is marked selected. The All entry
     * goes first and is selected when the category is null or an AllCategory. For example, rewards
     * with [a, b] and [b] and category b give All(false), a(false), b(true). Returns null when no
     * reward has any category, so no row is added.
     */
    private fun getCategories(
        itemTypes: List<RowItem.Reward>,
        category: RewardCategoryModel?
    ): RewardsListItemType.Categories? {
        val rewardsCategories = mutableListOf<String>()
        itemTypes.forEach { rewardsCategories.addAll(it.categories) }

        return if (rewardsCategories.isNotEmpty()) {
            val groupedCategories =
                rewardsCategories.distinct().map { name ->
                    RewardCategoryModel.CustomCategory(
                        name,
                        category?.name == name
                    )
                }.toMutableList<RewardCategoryModel>()
            // Adds the all category at the first position
            groupedCategories.add(
                0,
                RewardCategoryModel.AllCategory(
                    resourcesProvider.getString(R.string.all).capitalize(),
                    category == null || category is RewardCategoryModel.AllCategory
                )
            )

            RewardsListItemType.Categories(groupedCategories)
        } else {
            null
        }
    }

    private fun getRewardsItems(
        isExclusive: Boolean,
        rewardTypes: List<RowItem.Reward>,
        category: RewardCategoryModel?
    ): List<RewardsListItemType.Reward> {
        // A null or All category keeps every reward; otherwise a reward stays only when its
        // categories contain the selected name.
        val byRewardsCategories = rewardTypes.filter {
            category == null || category is RewardCategoryModel.AllCategory || category.name in it.categories
        }
        val byIsExclusive = byRewardsCategories.filter { it.isExclusive == isExclusive }

        return byIsExclusive.map { RewardsListItemType.Reward(it) }
    }

    override fun getItems(
        dataUrl: String,
        category: RewardCategoryModel?
    ): Single<List<RewardsListItemType>> {
        val typeToken = object : com.google.gson.reflect.TypeToken<RewardsListResponse>() {}.type

        return cacheManager.getCachedData(KeyTag.SEE_ALL_REWARDS,
            dataUrl,
            typeToken,
            ExpirationTime(1, TimeUnit.HOURS),
            { api.getAllListRewards(dataUrl) }
        ).map { data ->
            val items = mutableListOf<RewardsListItemType>()

            getCategories(data.items, category)?.let { items.add(it) } ?: Unit

            items.addAll(
                getRewardsItems(
                    false,
                    data.items,
                    category
                )
            )

            // Adds exclusive items
            getRewardsItems(true, data.items, category).let { exclusiveRewards ->
                if (exclusiveRewards.isNotEmpty()) {
                    // The separator text comes from the response description and appears only when
                    // at least one exclusive reward passes the category filter.
                    items.add(RewardsListItemType.ExclusiveSeparator(data.description))
                    items.addAll(exclusiveRewards)
                }
            }

            items
        }
    }

    /**
     * Categories and separators are not logged; only reward entries reach the logger.
     */
    override fun startView(item: RewardsListItemType) {
        when (item) {
            is RewardsListItemType.Reward -> eventLogger.logViewStarted(item.item)
            else -> Unit
        }
    }

    override fun stopView(item: RewardsListItemType, screen: AnalyticsEvent.ScreenEnum) {
        when (item) {
            is RewardsListItemType.Reward -> eventLogger.logViewStopped(item.item, screen)
            else -> Unit
        }
    }

    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) = eventLogger.logScreenStarted(screen)

    override fun stopScreen(screen: VerticalListScreen) = eventLogger.logScreenStopped(screen)
}
