package it.quanolio.shopping.ui.rows

import androidx.annotation.VisibleForTesting
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType

// Appends the follow-more-shops button to post rows that have no loading placeholders left
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun List<Row.List>.addFollowShopsBtnToPostsIfNeeded(): List<Row.List>{
    // Mutates each POSTS row's items in place and returns the receiver itself, not a copy.
    this.forEach { listRow ->
        if (listRow.rowType == RowType.POSTS) {
            val listRowItems = listRow.items
            if (listRowItems.none { it == RowItem.Post.loadingObject } &&
                (listRow.showShowFollowShops())) {
                listRow.items.add(RowItem.FollowMoreShops)
            }
        }
    }
    return this
}
