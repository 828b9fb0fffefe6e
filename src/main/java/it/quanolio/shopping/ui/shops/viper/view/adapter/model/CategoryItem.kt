/*
 * Binds a shop category as an expandable header over its ShopItem rows in a FlexibleAdapter. It
 * shows followed only when the category has shops and every one of them is followed, counted at
 * bind time. Follow clicks and expansion toggles go out as ShopEvents on the CategoryAdapter's
 * adapterEvents, so the item must sit in a CategoryAdapter.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.shops.viper.ShopEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryAdapter

/**
 * A shop category: its name, whether all its shops are followed, and its shops below when
 * expanded.
 */
class CategoryItem(
    val shopCategory: ShopCategory,
    private val subscriptionsManager: IShopSubscriptionsManager
) : AbstractExpandableHeaderItem<CategoryItem.CategoryViewHolder, ShopItem>() {

    /**
     * Typed view of the header's sub-items, where null reads as an empty list. The JVM names keep
     * these accessors apart from the inherited getSubItems and setSubItems.
     */
    var subItems: List<ShopItem>
        @JvmName("getShopItems") get() = getSubItems() ?: emptyList()
        @JvmName("setShopItems") set(value) {
            setSubItems(value)
        }

    init {
        isExpanded = false
    }

    /**
     * Counts the sub-items whose shop the subscriptions manager reports as followed; this is 0
     * when there are no sub-items.
     */
    private fun numberOfFollowings() = subItems.count { subscriptionsManager.isFollowed(it.shop.id) }

    /**
     * Equality uses the category id only, so two items for the same id are equal whatever their
     * sub-items or expansion.
     */
    override fun equals(other: Any?) = other is CategoryItem && other.shopCategory.id == shopCategory.id

    override fun hashCode() = shopCategory.id.hashCode()

    override fun getLayoutRes() = R.layout.shop_category_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) =
        CategoryViewHolder(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: CategoryViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val followings = numberOfFollowings()
        // With 0 shops, followings == size would be 0 == 0, so the isNotEmpty check keeps an empty
        // category from showing as followed.
        val allFollowed = subItems.isNotEmpty() && followings == subItems.size
        holder.name.text = shopCategory.name
        val color = ContextCompat.getColor(holder.itemView.context, if (allFollowed) R.color.medium else R.color.action)
        holder.follow.setText(if (allFollowed) R.string.followed else R.string.follow)
        holder.follow.setTextColor(color)
        holder.checkMark.setImageResource(if (allFollowed) R.drawable.checkmark else R.drawable.plus_sign)
        holder.checkMark.setColorFilter(color)
        holder.arrow.rotation = if (isExpanded) 180f else 0f
        // followings is captured at bind time and sent with the event. The cast throws if the
        // adapter is not a CategoryAdapter.
        holder.followOverlay.setOnClickListener {
            (adapter as CategoryAdapter).adapterEvents
                .onNext(ShopEvent.UpdateCategoryFollowStateEvent(shopCategory, followings))
        }
    }

    class CategoryViewHolder(view: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(view, adapter, true) {
        val name: TextView = view.findViewById(R.id.tv_category_title)
        val follow: TextView = view.findViewById(R.id.tv_category_follow)
        val checkMark: ImageView = view.findViewById(R.id.iv_category_check_mark)
        val arrow: ImageView = view.findViewById(R.id.iv_category_arrow)
        val followOverlay: View = view.findViewById(R.id.category_follow_click_overlay)

        /**
         * super toggles first, so the isExpanded read afterwards is the new state used for the
         * arrow and the event. A row that is not a CategoryItem sends a null category and false.
         */
        override fun toggleExpansion() {
            super.toggleExpansion()
            val item = mAdapter.getItem(flexibleAdapterPosition) as? CategoryItem
            arrow.rotation = if (item?.isExpanded == true) 180f else 0f
            (mAdapter as CategoryAdapter).adapterEvents
                .onNext(ShopEvent.ExpandCategoryEvent(item?.shopCategory, item?.isExpanded == true))
        }
    }
}
