package it.quanolio.shopping.factory.strategies.ui

/**
 * How the shop details screen shows the opening hours: DIALOG behind a button, FORMATTED as text on
 * the screen.
 */
enum class ShopDetailStrategy {
    DIALOG,
    FORMATTED,
}
