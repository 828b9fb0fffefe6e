package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/**
 * The look of the home tab header: its background, the status bar over it, the colors of its texts
 * and buttons, and the opening-hours logo. The colors are color resource ids.
 */
sealed class HomeHeaderConfig(
    val background: Background,
    val statusBarConfig: StatusbarConfig,
    @ColorRes val plainTextColor: Int,
    @ColorRes val actionTextColor: Int,
    @ColorRes val errorColor: Int,
    @ColorRes val loadingColor: Int,
    val openingHoursLogoType: OpeningHoursLogoType,
    val infoButtonsConfig: ButtonConfig,
    val getPointsButtonConfig: ButtonConfig,
) {

    sealed class Background {
        abstract fun get(): Drawable

        class Color(@ColorRes val colorRes: Int) : Background() {
            override fun get(): Drawable =
                ColorDrawable(ContextCompat.getColor(QuanolioApplication.appContext, colorRes))
        }
    }

    /**
     * A button's background and text colors; get() builds its QuanolioButtonConfig.
     */
    class ButtonConfig(
        @ColorRes private val backgroundColor: Int,
        @ColorRes private val textColor: Int,
    ) {
        fun get(): QuanolioButtonConfig = QuanolioButtonConfig(
            ColorDrawable(ContextCompat.getColor(QuanolioApplication.appContext, backgroundColor)),
            textColor
        )
    }

    object Presets {
        /**
         * Dark texts and status bar icons, for a light background.
         */
        class Dark(background: Background, logoType: OpeningHoursLogoType) : HomeHeaderConfig(
            background = background,
            statusBarConfig = StatusbarConfig.Builder()
                .setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK)
                .build(),
            plainTextColor = R.color.black,
            actionTextColor = R.color.action,
            errorColor = R.color.black,
            loadingColor = R.color.action,
            openingHoursLogoType = logoType,
            infoButtonsConfig = ButtonConfig(R.color.white, R.color.action),
            getPointsButtonConfig = ButtonConfig(R.color.action, R.color.white),
        )
    }
}
