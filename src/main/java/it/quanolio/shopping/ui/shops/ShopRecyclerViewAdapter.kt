/*
 * Lists shops in a RecyclerView, sorted by name with case ignored, each row showing whether the
 * shop is followed. The follow state is read from the subscriptions manager at every bind, so
 * after a toggle only that row needs rebinding. A tap on a row opens the shop's details or posts
 * and passes along the whole sorted list.
 */
package it.quanolio.shopping.ui.shops

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * The shops as one alphabetical list. A tap opens the shop; a tap on the follow button toggles
 * following it and then calls onFollowUpdated.
 */
class ShopRecyclerViewAdapter(
    private val activity: Activity,
    private val screen: AnalyticsEvent.ScreenEnum,
    shops: List<Shop>,
    private val onFollowUpdated: () -> Unit,
    private val subscriptionsManager: IShopSubscriptionsManager
) : RecyclerView.Adapter<ShopRecyclerViewAdapter.Holder>() {

    /**
     * Sorted once at construction by lowercased name, so "apple" comes before "Banana". Positions
     * index this copy, not the list passed in.
     */
    private val shops = shops.sortedBy { it.name.lowercase() }

    override fun getItemCount() = shops.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.shop_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val shop = shops[position]
        holder.name.text = shop.name
        // Logos are hidden on every bind, so this list never shows them.
        holder.logo.visibility = View.GONE
        val followed = subscriptionsManager.isFollowed(shop.id)
        val color = ContextCompat.getColor(activity, if (followed) R.color.medium else R.color.action)
        holder.follow.setText(if (followed) R.string.followed else R.string.follow)
        holder.follow.setTextColor(color)
        holder.checkMark.setImageResource(if (followed) R.drawable.checkmark else R.drawable.plus_sign)
        holder.checkMark.setColorFilter(color)
        holder.itemView.setOnClickListener {
            ShopDetailsNavigator(activity).openDetailsOrShopPosts(shop, shops)
        }
        holder.followOverlay.setOnClickListener {
            subscriptionsManager.toggleShopFollowing(shop.id, screen)
            // The toggle runs before the rebind so that isFollowed reads the new state.
            // bindingAdapterPosition is read at click time because the position given at bind may
            // no longer match the row.
            notifyItemChanged(holder.bindingAdapterPosition)
            onFollowUpdated()
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_shop_title)
        val logo: ImageView = view.findViewById(R.id.iv_shop_logo)
        val checkMark: ImageView = view.findViewById(R.id.iv_shop_check_mark)
        val follow: TextView = view.findViewById(R.id.tv_shop_follow)
        val followOverlay: View = view.findViewById(R.id.follow_button_click_overlay)
    }
}
