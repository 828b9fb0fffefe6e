package it.quanolio.shopping.factory.strategies.ui.uistrategy

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

interface UIStrategy {
    fun getShopListViewType(): ShopListViewType

    /**
     * Puts the points header into the rewards list's toolbar and returns the view that shows the
     * balance.
     */
    fun configRewardListHeader(
        prizeToolbar: CenteredTopBar.CenteredToolbar,
        listener: View.OnClickListener
    ): TextView
}
