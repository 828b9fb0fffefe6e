package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import androidx.annotation.DrawableRes

/**
 * What heads the opening hours in the home header: the "open today" title (NoLogo), or a logo above
 * (LandscapeLogo) or beside (PortraitLogo) the hours.
 */
sealed class OpeningHoursLogoType {
    object NoLogo : OpeningHoursLogoType()

    data class LandscapeLogo(@DrawableRes val logoRes: Int) : OpeningHoursLogoType()

    data class PortraitLogo(@DrawableRes val logoRes: Int) : OpeningHoursLogoType()
}
