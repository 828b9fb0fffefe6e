/*
 * A shop row under a category header in the FlexibleAdapter, bound through ShopViewHolder with the
 * shop and whether to show its logo.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter.model

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFlexible
import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.shops.viper.view.adapter.viewholder.ShopViewHolder

/**
 * A shop under its category; withLogo is the same for all shops of a category.
 */
class ShopItem(
    val shop: Shop,
    categoryItem: CategoryItem,
    private val withLogo: Boolean
) : AbstractSectionableItem<ShopViewHolder, CategoryItem>(categoryItem) {

    /**
     * Equal only for the same shop id under an equal header, so a shop listed in two categories
     * gives two distinct items.
     */
    override fun equals(other: Any?) =
        other is ShopItem && other.shop.id == shop.id && other.header == header

    /**
     * The shop id serves as the hash, matching equals, which compares ids.
     */
    override fun hashCode() = shop.id

    override fun getLayoutRes() = R.layout.shop_list_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ShopViewHolder(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ShopViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) = holder.bind(shop, withLogo)
}
