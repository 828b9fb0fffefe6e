/*
 * Extends the default factory with the app's own home header, top bar background, status icon
 * colour and tracking region, and hands out one shared instance through its companion object.
 */
package it.quanolio.shopping.factory

import android.graphics.drawable.ColorDrawable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.TrackingRegion
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.OpeningHoursLogoType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

@StabilityInferred(parameters = 0)
class AppStrategiesFactory private constructor() : DefaultStrategiesFactory() {

    override val homeHeaderConfig: HomeHeaderConfig.Presets.Dark = HomeHeaderConfig.Presets.Dark(
        HomeHeaderConfig.Background.Color(R.color.light20),
        OpeningHoursLogoType.NoLogo
    )

    /**
     * Resolved once, when the object is built, so the application context must already be
     * available the first time the instance is requested.
     */
    override val defaultTopBarBackground = ColorDrawable(
        ContextCompat.getColor(QuanolioApplication.appContext, R.color.white)
    )

    override val defaultStatusIconsColor = StatusbarConfig.StatusIconsColor.DARK

    override val trackingRegion: TrackingRegion = TrackingRegion.createDefault(78)

    companion object {
        private var created: AppStrategiesFactory? = null

        val instance: AppStrategiesFactory
            // Renamed on the JVM because the default getter name would clash with getInstance
            // below.
            @JvmName("instance") get() = getInstance()

        fun getInstance(): AppStrategiesFactory {
            // Builds the object on the first call; every later call returns that same object.
            if (created == null) created = AppStrategiesFactory()
            return created!!
        }
    }
}
