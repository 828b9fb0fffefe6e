package it.quanolio.shopping.factory.strategies.shops

import android.view.View
import android.widget.LinearLayout

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class MapsPeopleShopMap : ShopDetailsStrategy {

    /**
     * Handles the button configuration for a given shop, determining what the clicking action on the button
     * will be.
     *
     * @param linearLayout Object which represents the layout of the findShopButton
     * @param onClick Lambda to be called when the button is clicked
     */
    override fun setupFindShopButton(shop :Shop, linearLayout : LinearLayout, onClick : () -> Unit) {
        linearLayout.visibility = View.VISIBLE
        // The button stays visible for every shop. The event is logged before onClick runs, so the
        // click is recorded even when onClick navigates away.
        linearLayout.setOnClickListener {
            Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.MAP)
            onClick()
        }
    }

}
