package it.quanolio.shopping.factory.strategies.ui.uistrategy.shops

/**
 * The shops tab: one alphabetical list, or shops under their categories (collapsed or expanded).
 */
enum class ShopListViewType {
    SHOPS_ALPHABETICAL,
    CATEGORIES_COLLAPSED,
    CATEGORIES_EXPANDED,
}
