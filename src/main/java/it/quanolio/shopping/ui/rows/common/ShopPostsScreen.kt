/*
 * Parcelable vertical-list screen keyed by shop id and name, reporting the SHOP_POSTS analytics
 * screen.
 */
package it.quanolio.shopping.ui.rows.common

import android.os.Parcelable
import it.quanolio.shopping.util.events.AnalyticsEvent
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShopPostsScreen(val shopId: Int, val shopName: String) :
    VerticalListScreen(AnalyticsEvent.ScreenEnum.SHOP_POSTS), Parcelable
