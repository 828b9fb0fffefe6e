package it.quanolio.shopping.ui.home.follow_more_shops

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * Events of the follow-more-shops list; rowId -1 means the screen was opened without a row.
 */
sealed class FollowMoreShopsEvents : UiEvent {
    data class OnCreate(val rowId: Int, val rowTitle: String) : FollowMoreShopsEvents()
    data class OnStop(val rowType: RowType, val rowId: Int) : FollowMoreShopsEvents()
    data class ShopClicked(val shop: Shop) : FollowMoreShopsEvents()
    data class ShopFollowClicked(val shop: Shop) : FollowMoreShopsEvents()
    object CloseClicked : FollowMoreShopsEvents()
    object SearchClicked : FollowMoreShopsEvents()
}
