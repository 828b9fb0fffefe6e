/*
 * Names whether a count runs down or up.
 */
package it.quanolio.shopping.ui.redemption

internal enum class CounterDirection {
    Decremental,
    Incremental
}
