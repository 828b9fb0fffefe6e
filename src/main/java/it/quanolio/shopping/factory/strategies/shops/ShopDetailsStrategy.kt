package it.quanolio.shopping.factory.strategies.shops

import android.widget.LinearLayout

import it.quanolio.shopping.sdk.models.Shop

/**
 * Interface to customize the find shop button of the shop details screen
 */
interface ShopDetailsStrategy {

    /**
     * Callback to handle the displayed state of the View and define its action when it's clicked.
     *
     * @param linearLayout Object which represents the layout of the findShopButton
     * @param onClick Lambda to be called when the button is clicked
     */
    fun setupFindShopButton(shop : Shop, linearLayout : LinearLayout, onClick : () -> Unit)

}
