package it.quanolio.shopping.factory.strategies.shops

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.shops.ShopMapImmersiveActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

/**
 * Implementation of ShopDetailsStrategy to handle directions.
 * The button is hidden for a shop without directions or with an empty mobile directions url.
 */
class ShopDirections : ShopDetailsStrategy {

    /**
     * Handles the button configuration for a given shop, determining what the clicking action on the button
     * will be.
     *
     * @param linearLayout Object which represents the layout of the findShopButton
     * @param onClick Lambda to be called when the button is clicked
     */
    override fun setupFindShopButton(shop :Shop, linearLayout : LinearLayout, onClick : () -> Unit) {
        when {
            // Checked first so the later branches can read directions without null checks.
            shop.directions == null -> linearLayout.visibility = View.GONE
            // The button shows when there are no urls or the mobile url is null or non-empty, and
            // hides only for an empty mobile url. Only mobile decides visibility; the activity
            // receives original.
            shop.directions.urls?.mobile?.isNotEmpty() != false -> {
                linearLayout.visibility = View.VISIBLE
                linearLayout.setOnClickListener {
                    Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.DIRECTIONS)
                    val context = linearLayout.context
                    context.startActivity(Intent(context, ShopMapImmersiveActivity::class.java).apply {
                        putExtra("url", shop.directions.urls?.original)
                    })
                }
            }
            else -> linearLayout.visibility = View.GONE
        }
    }

}
