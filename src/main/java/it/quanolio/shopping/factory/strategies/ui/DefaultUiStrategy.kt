/*
 * Supplies the default UI choices. Shops are listed alphabetically, and the reward list header is
 * built on the given toolbar by PointsAndIcon, whose returned TextView goes back to the caller.
 */
package it.quanolio.shopping.factory.strategies.ui

import android.view.View
import android.widget.TextView

import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.prize.PointsAndIcon
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

/**
 * Default UI strategy
 */
open class DefaultUiStrategy : UIStrategy {

    override fun getShopListViewType(): ShopListViewType {
        return ShopListViewType.SHOPS_ALPHABETICAL
    }

    override fun configRewardListHeader(
        prizeToolbar: CenteredTopBar.CenteredToolbar,
        listener: View.OnClickListener
    ): TextView {
        // A new PointsAndIcon is made on each call.
        return PointsAndIcon().configHeader(prizeToolbar, listener)
    }

}
