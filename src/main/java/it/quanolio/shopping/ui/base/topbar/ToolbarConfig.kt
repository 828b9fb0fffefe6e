/*
 * Carries a screen's toolbar settings; the Builder defaults to no title, no back button, no
 * collapse, the default background and a visible toolbar.
 */
package it.quanolio.shopping.ui.base.topbar

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes

/**
 * How a screen wants its toolbar. Null values leave the top bar's defaults.
 */
class ToolbarConfig(
    val title: String?,
    @ColorRes val titleColor: Int?,
    val customStartViewData: TopbarCustomViewData?,
    val customEndViewData: TopbarCustomViewData?,
    val backButtonType: BackButtonType,
    val collapseOnScroll: Boolean,
    val toolbarBackground: Drawable?,
    val hideToolbar: Boolean
) {
    class Builder {
        private var title: String? = null
        private var customStartViewData: TopbarCustomViewData? = null
        private var backButtonType: BackButtonType = BackButtonType.NoBackButton
        private var collapseOnScroll = false
        private var toolbarBackground: Drawable? = null
        private var hideToolbar = false

        /**
         * Each setter returns the same builder for chaining, and a later call overwrites an
         * earlier one.
         */
        fun setTitle(title: String) = apply { this.title = title }

        fun setBackButtonType(backButtonType: BackButtonType) = apply { this.backButtonType = backButtonType }

        fun setCustomStartView(data: TopbarCustomViewData) = apply { customStartViewData = data }

        fun setToolbarBackground(background: Drawable) = apply { toolbarBackground = background }

        /**
         * One-way switches: nothing in the builder turns collapsing or hiding off again.
         */
        fun collapseOnScroll() = apply { collapseOnScroll = true }

        fun hideToolbar() = apply { hideToolbar = true }

        /**
         * The builder has no setters for title colour or end view, so built configs always leave
         * both null; only the constructor sets them.
         */
        fun build() = ToolbarConfig(
            title, null, customStartViewData, null, backButtonType, collapseOnScroll, toolbarBackground, hideToolbar
        )
    }

    companion object {
        /** The default toolbar: no title, no back button. */
        val noOverrides: ToolbarConfig = Builder().build()
    }
}
