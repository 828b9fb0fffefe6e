package it.quanolio.shopping.ui.base.topbar

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * What the toolbar shows at its start as the back (navigation) button.
 */
sealed class BackButtonType {
    object NoBackButton : BackButtonType()

    /** The platform's up arrow. */
    class DefaultBackButton(val action: () -> Unit) : BackButtonType()

    /** An icon of the screen's own, tinted with backColor (a colour resource). */
    class CustomBackButton(
        @DrawableRes val backIcon: Int,
        @ColorRes val backColor: Int,
        val backAction: () -> Unit
    ) : BackButtonType()
}
