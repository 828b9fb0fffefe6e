package it.quanolio.shopping.ui.rows.helper

/**
 * A list item's view changed visibility (position carries the Epoxy VisibilityState) or was bound;
 * viewHolderId tells the views apart.
 */
sealed class EpoxyViewHolderEvent<T> {
    data class VisibilityChanged<T>(val viewHolderId: Int, val item: T, val position: Int) : EpoxyViewHolderEvent<T>()
    data class Bound<T>(val viewHolderId: Int, val item: T) : EpoxyViewHolderEvent<T>()
}
