/*
 * Declares every configurable behaviour and setting the app reads to tailor its features:
 * navigation, mall grouping, parking, tracking, sign-in, maps, notifications, UI presets, and
 * status bar and top bar styling. Implementations decide whether each value is fixed or rebuilt on
 * every read, so callers should not assume that two reads return the same object.
 */
package it.quanolio.shopping.factory

import android.graphics.drawable.Drawable
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.factory.strategies.PointExpiryStrategy
import it.quanolio.shopping.factory.strategies.SoundStrategy
import it.quanolio.shopping.factory.strategies.TrackingRegion
import it.quanolio.shopping.factory.strategies.UpgradeProfileStrategy
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.intro_slides.IntroSlidesStrategy
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.permission.PermissionStrategy
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.ShopDetailStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/**
 * Apart from one function, every member is a read-only property, so implementations may back each
 * one with a field, a getter or a lazy delegate.
 */
interface ShoppingAppFactory {
    val bottomNavigationStrategy: BottomNavigationStrategy
    val mallGroupStrategy: MallGroupStrategy
    val parkingStrategy: ParkingStrategy
    /**
     * These are lists so that several tracking or notification backends can run side by side; the
     * type also allows an empty list.
     */
    val trackingStrategy: List<TrackingStrategy>
    val authStrategy: AuthStrategy
    val consentDialogStrategy: ConsentDialogStrategy
    val mapStrategy: MapStrategy
    val notificationStrategy: List<NotificationStrategy>
    val shopDetailsStrategy: ShopDetailsStrategy
    val signInScreenConfig: SignInScreenConfig
    val uiStrategy: UIStrategy
    val onboardingStrategy: OnboardingStrategy
    val shopDetailStrategy: ShopDetailStrategy
    val soundStrategy: SoundStrategy
    val hideEmailField: Boolean
    val shouldShowWallet: Boolean
    val splashScreenConfig: SplashScreenConfig
    val trackingRegion: TrackingRegion
    /**
     * The type allows null for these strategies, so callers must handle a missing strategy before
     * using it.
     */
    val upgradeProfileStrategy: UpgradeProfileStrategy?
    val showPointExpiryStrategy: PointExpiryStrategy?
    val permissionsStrategy: PermissionStrategy
    /**
     * Styling defaults; the drawable is an Android Drawable, so an implementation needs a context
     * to build it from a resource.
     */
    val defaultStatusIconsColor: StatusbarConfig.StatusIconsColor
    val defaultTopBarBackground: Drawable
    val homeHeaderConfig: HomeHeaderConfig
    val showIntroSlidesStrategy: IntroSlidesStrategy?
    fun shouldDisplayOpeningHours(): Boolean
}
