/*
 * Builds the points header with a text label, places it in a centered toolbar's start slot and
 * returns the balance text view, which the caller updates.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.prize

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

class PointsAndText {

    /**
     * The lint warning is suppressed because the label is built by string concatenation rather
     * than from a resource.
     */
    @SuppressLint("SetTextI18n")
    fun configHeader(prizeToolbar: CenteredTopBar.CenteredToolbar, listener: View.OnClickListener): TextView {
        val customAppBar = LayoutInflater
            .from(prizeToolbar.context)
            .inflate(R.layout.reward_header_points_and_text, prizeToolbar, false)

        val content = customAppBar.findViewById<RelativeLayout>(R.id.toolbarCustomContent)
        content.setOnClickListener(listener)

        val pointsLabel = customAppBar.findViewById<TextView>(R.id.tv_points_label)
        // The leading space is part of the label text, ahead of the pluralized points word.
        pointsLabel.text = " ${Plural.points(PluralType.NonCounted())}"

        prizeToolbar.setCustomStartView(customAppBar)

        return customAppBar.findViewById(R.id.rewards_custom_appbar_coins_balance_value)
    }
}
