/*
 * Opens the destination for a tapped search result, choosing by result type and by the runtime
 * type of the fetched data. Posts, activities and rewards open their detail activities with the
 * id, a one-element id array and the item serialized as a one-element JSON list. Films open their
 * URL in a browser, and shops go through ShopDetailsNavigator. Nothing happens without a related
 * context, for unknown results, or when the data isn't the expected type.
 */
package it.quanolio.shopping.ui.search

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.sdk.models.Movie
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity
import it.quanolio.shopping.util.openUrlInBrowser
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SearchRouting : BaseRxRouting<Activity>(), SearchContract.Routing, KoinComponent {
    /**
     * Resolved lazily from Koin; serializes the item handed to the detail screens.
     */
    private val gson: Gson by inject()

    /**
     * Each branch casts data safely; a mismatch returns from the let block, so no screen opens.
     */
    override fun goToDetails(searchType: SearchResultType, dataId: Int, data: Any?) {
        relatedContext?.let { context ->
            when (searchType) {
                SearchResultType.posts -> {
                    // For example, dataId 7 with a post builds the array [7] and a JSON list
                    // holding only that post; the anonymous TypeToken keeps the List<RowItem.Post>
                    // element type for serialization.
                    val posts = data as? RowItem.Post ?: return@let
                    context.startActivity(
                        PostDetailsActivity.createIntent(
                            context,
                            dataId,
                            intArrayOf(dataId),
                            gson.toJson(
                                listOf(posts),
                                object : TypeToken<List<RowItem.Post>>() {}.type
                            )
                        )
                    )
                }
                SearchResultType.activities -> {
                    val activity = data as? RowItem.Activity ?: return@let
                    context.startActivity(
                        ActivityDetailsActivity.createIntent(
                            context,
                            dataId,
                            intArrayOf(dataId),
                            gson.toJson(
                                listOf(activity),
                                object : TypeToken<List<RowItem.Activity>>() {}.type
                            )
                        )
                    )
                }
                SearchResultType.prizes -> {
                    val rewards = data as? RowItem.Reward ?: return@let
                    context.startActivity(
                        RewardDetailsActivity.createIntent(
                            context,
                            dataId,
                            intArrayOf(dataId),
                            gson.toJson(
                                listOf(rewards),
                                object : TypeToken<List<RowItem.Reward>>() {}.type
                            )
                        )
                    )
                }
                SearchResultType.films -> {
                    // Films open their url outside the app rather than a detail screen.
                    val movie = data as? Movie ?: return@let
                    context.openUrlInBrowser(movie.url)
                }
                SearchResultType.shops -> {
                    // Which shop screen opens is left to ShopDetailsNavigator.
                    val shop = data as? Shop ?: return@let
                    ShopDetailsNavigator(context).openDetailsOrShopPosts(shop)
                }
                SearchResultType.unknown -> {
                    // do nothing
                }
            }
        }
    }
}
