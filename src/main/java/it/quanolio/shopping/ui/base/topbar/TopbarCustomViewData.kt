package it.quanolio.shopping.ui.base.topbar

import androidx.annotation.LayoutRes

/**
 * A view of the screen's own at one end of the toolbar: its layout and what a click on it does.
 */
class TopbarCustomViewData(@LayoutRes val layoutRes: Int, onClick: (() -> Unit)? = null) {
    val clickListener: (() -> Unit)? = onClick
}
