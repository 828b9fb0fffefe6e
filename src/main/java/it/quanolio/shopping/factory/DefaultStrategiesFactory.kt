/*
 * Supplies default strategies and settings for the app's features, and concrete factories extend
 * it to override only what differs. Plain values are set once, when the factory is constructed.
 * Properties with custom getters build a fresh object on every read, so they pick up current state
 * such as the CnC use case result or the repository's organization. Koin supplies the two private
 * dependencies on first use, so Koin must be started before any getter that needs them is read.
 * The permission strategy is lazy and comes from the map strategy.
 */
package it.quanolio.shopping.factory

import androidx.compose.runtime.internal.StabilityInferred
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IHasCnCEnabledUseCase
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.factory.strategies.PointExpiryStrategy
import it.quanolio.shopping.factory.strategies.SoundStrategy
import it.quanolio.shopping.factory.strategies.UpgradeProfileStrategy
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.auth.DefaultAuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.CNCBottomNavigation
import it.quanolio.shopping.factory.strategies.bottomnavigation.QuadBottomNavigation
import it.quanolio.shopping.factory.strategies.intro_slides.IntroSlidesStrategy
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.mall_group.SingleMall
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.map.WebMap
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingFollowShops
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.parking.WebParking
import it.quanolio.shopping.factory.strategies.permission.PermissionStrategy
import it.quanolio.shopping.factory.strategies.push.QuanolioPush
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDirections
import it.quanolio.shopping.factory.strategies.signinbackground.DefaultSignInScreenConfig
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.FacebookTracking
import it.quanolio.shopping.factory.strategies.tracking.FirebaseTracking
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.DefaultUiStrategy
import it.quanolio.shopping.factory.strategies.ui.ShopDetailStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.composables.theme.MallColors

@StabilityInferred(parameters = 0)
abstract class DefaultStrategiesFactory : ShoppingAppFactory, KoinComponent {

    override val onboardingStrategy: OnboardingStrategy = OnboardingFollowShops
    override val authStrategy: AuthStrategy = DefaultAuthStrategy()
    override val hideEmailField: Boolean = false
    /**
     * Lazy so that mapStrategy is read only on first access, after any subclass has finished
     * initialising. An eager read in this constructor could see a subclass's stored override
     * before that override is set.
     */
    override val permissionsStrategy: PermissionStrategy by lazy {
        PermissionStrategy(
            mapStrategy.requiresLocationPermission
        )
    }
    override val shopDetailStrategy: ShopDetailStrategy = ShopDetailStrategy.DIALOG
    override val soundStrategy: SoundStrategy = object : SoundStrategy {}
    override val splashScreenConfig: SplashScreenConfig = object : SplashScreenConfig {}
    override val shouldShowWallet: Boolean = false
    /**
     * Left null by default; subclasses may override these with a strategy.
     */
    override val upgradeProfileStrategy: UpgradeProfileStrategy? = null
    override val showPointExpiryStrategy: PointExpiryStrategy? = null
    override val showIntroSlidesStrategy: IntroSlidesStrategy? = null

    /**
     * Built on first access and then kept for the life of the factory.
     */
    val mallColors: MallColors by lazy { MallColors() }

    /**
     * Resolved through Koin on first use, not at construction.
     */
    private val hasCncEnabled: IHasCnCEnabledUseCase by inject()
    private val organizationRepository: IOrganizationRepository by inject()

    /**
     * Evaluated on every read, so a change in the CnC use case result switches between the two
     * navigation types. A caller holding an earlier instance keeps the old one.
     */
    override val bottomNavigationStrategy: BottomNavigationStrategy
        get() = if (hasCncEnabled()) CNCBottomNavigation() else QuadBottomNavigation()

    override val mallGroupStrategy: MallGroupStrategy
        get() {

            // Read from resources on each access, which needs the application context to be set.
            val publicKey = QuanolioApplication.appContext.getString(R.string.QUANOLIO_PUBLIC_KEY)
            return SingleMall(publicKey)
        }

    override val parkingStrategy: ParkingStrategy
        get() {
            // Read at call time, so the result reflects the repository's current organization;
            // each read creates a new WebParking.
            val organization = organizationRepository.organization
            return WebParking(
                R.string.parking,
                organization
            )
        }

    /**
     * A new list on every read, always with these two trackers in this order.
     */
    override val trackingStrategy: List<TrackingStrategy>
        get() = listOf(
            FacebookTracking(),
            FirebaseTracking()
        )

    override val consentDialogStrategy: ConsentDialogStrategy
        get() {
            return ConsentDialogStrategy.get()
        }

    override val mapStrategy: MapStrategy
        get() = WebMap()

    override val notificationStrategy: List<NotificationStrategy>
        get() = listOf(QuanolioPush())

    override val shopDetailsStrategy: ShopDetailsStrategy
        get() = ShopDirections()

    override val signInScreenConfig: SignInScreenConfig
        get() = DefaultSignInScreenConfig()

    override val uiStrategy: UIStrategy
        get() = DefaultUiStrategy()

    /**
     * Always true here; subclasses can still override it, because override members stay open
     * unless marked final.
     */
    override fun shouldDisplayOpeningHours(): Boolean {
        return true
    }
}
