package it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners

/** Called when the user collapses a bottom sheet guide. */
interface OnCollapseListener {
    fun onCollapse()
}
