/*
 * Inflates the points header with an icon into a centered toolbar's start slot and hands back the
 * balance text view for the caller to fill.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.prize

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

class PointsAndIcon {

    fun configHeader(prizeToolbar: CenteredTopBar.CenteredToolbar, listener: View.OnClickListener): TextView {
        // Inflated with the toolbar as parent for layout params but not attached;
        // setCustomStartView adds it.
        val customAppBar = LayoutInflater
            .from(prizeToolbar.context)
            .inflate(R.layout.reward_header_icon_and_points, prizeToolbar, false)

        val content = customAppBar.findViewById<RelativeLayout>(R.id.toolbarCustomContent)
        content.setOnClickListener(listener)
        prizeToolbar.setCustomStartView(customAppBar)

        return customAppBar.findViewById(R.id.rewards_custom_appbar_coins_balance_value)
    }
}
