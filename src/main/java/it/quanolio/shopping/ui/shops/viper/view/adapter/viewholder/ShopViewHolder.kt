/*
 * Binds one shop row in a FlexibleAdapter list, showing its logo, its title and a follow toggle
 * whose look comes from the injected subscriptions manager. bind sets the visible state first,
 * then installs two click listeners. These listeners push ShopEvent values into the owning
 * CategoryAdapter's adapterEvents stream instead of acting on the tap themselves. Each view is
 * looked up lazily on first use, then reused across rebinds of this holder. The adapter is cast to
 * CategoryAdapter inside the listeners, so a tap fails with a cast exception under any other
 * adapter type.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter.viewholder

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.shops.viper.ShopEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryAdapter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShopViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) : FlexibleViewHolder(view, adapter),
    KoinComponent {

    private val name by lazy { itemView.findViewById<TextView>(R.id.tv_shop_title) }

    private val logo by lazy { itemView.findViewById<ImageView>(R.id.iv_shop_logo) }

    private val checkMark by lazy { itemView.findViewById<ImageView>(R.id.iv_shop_check_mark) }

    private val shopFollow by lazy { itemView.findViewById<TextView>(R.id.tv_shop_follow) }

    private val followButtonOverlay by lazy { itemView.findViewById<View>(R.id.follow_button_click_overlay) }

    /**
     * Resolved through Koin, which the class reaches by implementing KoinComponent. It is read on
     * every bind to choose the follow state.
     */
    private val subscriptionsManager: IShopSubscriptionsManager by inject()

    /**
     * When showLogo is false, the logo is set to GONE, so it takes no space and no image load
     * starts. A white placeholder shows while the image loads.
     */
    private fun setLogo(media: Media?, showLogo: Boolean) {
        if (showLogo) {
            logo.visibility = View.VISIBLE
            ImageHelper.loadImageWithCustomPlaceholder(
                media,
                ColorDrawable(Color.WHITE),
                logo
            )
        } else {
            logo.visibility = View.GONE
        }
    }

    /**
     * Applies one colour to both the follow label and the check mark tint, so the two always
     * match.
     */
    private fun setupShopView(colorRes: Int, textRes: Int, drawableRes: Int) {
        val color = ContextCompat.getColor(itemView.context, colorRes)
        shopFollow.text = shopFollow.context.resources.getString(textRes)
        shopFollow.setTextColor(color)
        checkMark.setImageDrawable(checkMark.context.getDrawable(drawableRes))
        checkMark.setColorFilter(color)
    }

    /**
     * The follow state is read fresh on each bind, so a rebind after the manager changes redraws
     * the button. A click here does not change it directly.
     */
    private fun updateFollowButton(shop: Shop) {
        if (subscriptionsManager.isFollowed(shop.id)) {
            setupSubscribedShopView()
        } else {
            setupUnsubscribedShopView()
        }
    }

    /**
     * Both listeners are replaced on every bind, so they capture this shop and not one from an
     * earlier use of the recycled holder.
     */
    fun bind(shop: Shop, showLogo: Boolean) {
        setLogo(shop.logo, showLogo)
        setName(shop.name)
        updateFollowButton(shop)
        followButtonOverlay.setOnClickListener {
            (mAdapter as CategoryAdapter)
                .adapterEvents
                .onNext(ShopEvent.UpdateShopFollowStateEvent(shop))
        }
        itemView.setOnClickListener {
            (mAdapter as CategoryAdapter)
                .adapterEvents
                .onNext(ShopEvent.ShopClickUiEvent(shop))
        }
    }

    private fun setName(name: String) {
        this.name.text = name
    }

    private fun setupSubscribedShopView() {
        // Followed shops get the medium colour, the followed text and a check mark.
        setupShopView(
            R.color.medium,
            R.string.followed,
            R.drawable.checkmark
        )
    }

    private fun setupUnsubscribedShopView() {
        // Unfollowed shops get the action colour, the follow text and a plus sign.
        setupShopView(
            R.color.action,
            R.string.follow,
            R.drawable.plus_sign
        )
    }
}
