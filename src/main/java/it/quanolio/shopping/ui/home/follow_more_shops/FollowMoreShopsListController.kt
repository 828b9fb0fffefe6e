/*
 * Turns a list of shops into Epoxy models: a fixed description header, then one item per shop.
 * Each item sends shop clicks and follow clicks as events into the shared PublishSubject, which
 * the presenter reads. setShops replaces the stored list and asks Epoxy to rebuild, and
 * buildModels reads that list and each shop's follow state at build time.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.content.Context

import com.airbnb.epoxy.EpoxyController

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.common.event.UiEvent

import io.reactivex.subjects.PublishSubject

class FollowMoreShopsListController(
    private val adapterEvents: PublishSubject<UiEvent>,
    private val context: Context,
    private val rowTittle: String,
    private val shopSubscriptionsManager: IShopSubscriptionsManager
) : EpoxyController() {

    private val shops: MutableList<Shop> = mutableListOf()

    /**
     * The header always uses id "title", while shop items use shop.id as their model id, so shop
     * ids need to be unique within one list.
     */
    override fun buildModels() {
        add(
            DescriptionListItem_()
                .id("title")
                .description(context.resources.getString(R.string.follow_more_shops_category_instruction, rowTittle))
        )

        // Missing logos are tolerated only when at least one shop has a thumbnail
        val showLargeLogo = shops.any { !it.logo?.urls?.thumbnail.isNullOrBlank() }
        // showLargeLogo is worked out once for the whole list: with shop A having a thumbnail and
        // shop B none, every item gets true; when no shop has one, every item gets false.
        shops.forEach { shop ->
            add(
                FollowShopListItem_()
                    .id(shop.id)
                    .allowMissingLogo(showLargeLogo)
                    .shopLogo(shop.logo)
                    .shopSubscribed(shopSubscriptionsManager.isFollowed(shop.id))
                    .shopName(shop.name)
                    .onClick { adapterEvents.onNext(FollowMoreShopsEvents.ShopClicked(shop)) }
                    .onFollowClicked { adapterEvents.onNext(FollowMoreShopsEvents.ShopFollowClicked(shop)) }
            )
        }
    }

    /**
     * Copies the given shops into the controller's own list; clearing first means an empty input
     * leaves only the header after the rebuild.
     */
    fun setShops(newShops: List<Shop>) {
        shops.clear()
        shops.addAll(newShops)
        requestModelBuild()
    }

}
