/*
 * The mall selector's single view event: a tapped mall's id.
 */
package it.quanolio.shopping.ui.mall

sealed class MallSelectorViewEvents {
    data class MallItemClicked(val mallId: Int) : MallSelectorViewEvents()
}
