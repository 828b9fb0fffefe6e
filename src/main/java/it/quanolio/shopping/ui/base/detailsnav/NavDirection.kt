package it.quanolio.shopping.ui.base.detailsnav

/**
 * Which arrow of a details screen was tapped.
 */
enum class NavDirection {
    NEXT,
    PREV
}
