/*
 * Sets up the process when it starts. The application stores itself as a static context, then
 * initialises the shared preferences and registers the notification channels. Next it replaces any
 * running Koin container with one that loads every module of the app. Only after startKoin returns
 * does it fetch the strategies from AppStrategiesFactory and start the notification ones, then the
 * tracking ones.
 */
package it.quanolio.shopping

import android.app.Application
import android.content.Context
import it.quanolio.shopping.api.networkModule
import it.quanolio.shopping.api.parser.parsersModule
import it.quanolio.shopping.di.actionTriggersModule
import it.quanolio.shopping.di.activitiesModule
import it.quanolio.shopping.di.authModule
import it.quanolio.shopping.di.cardsFactoryModule
import it.quanolio.shopping.di.competitionsModule
import it.quanolio.shopping.di.deeplinkModule
import it.quanolio.shopping.di.expandableListModule
import it.quanolio.shopping.di.locationPermissionsModule
import it.quanolio.shopping.di.monitoringModule
import it.quanolio.shopping.di.repositoryModule
import it.quanolio.shopping.di.rewardsModule
import it.quanolio.shopping.di.rxModule
import it.quanolio.shopping.di.scanningModule
import it.quanolio.shopping.di.shopsModule
import it.quanolio.shopping.di.timeModule
import it.quanolio.shopping.di.useCaseModule
import it.quanolio.shopping.di.utilModule
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.manager.managerModule
import it.quanolio.shopping.ui.conversations.cache.conversationModule
import it.quanolio.shopping.ui.navigation.navigatorModule
import it.quanolio.shopping.ui.parkinginfo.parkingInfoModule
import it.quanolio.shopping.ui.redemption.redemptionModule
import it.quanolio.shopping.ui.rewards.wallet.walletModule
import it.quanolio.shopping.ui.uiModule
import it.quanolio.shopping.ui.vouchers.details.content.voucherModule
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.eventsAdapterModule
import it.quanolio.shopping.util.notifications.NotificationBuilder
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Process start: keeps the application context for the app's static helpers, opens the shared
 * preferences, registers the notification channels, starts Koin with every module of the app and
 * then the push and tracking strategies.
 */
class QuanolioApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // appContext is lateinit, so reading it before this line throws
        // UninitializedPropertyAccessException; setting it first lets the calls below and any
        // later static helper reach the application context.
        appContext = this
        // The preferences are opened before Koin starts, so module definitions created later can
        // already use SharedPrefs.
        SharedPrefs.init(this)
        NotificationBuilder.registerChannels(this)

        // Each application instance gets a fresh container (under Robolectric one process creates
        // an application per test).
        stopKoin()
        // startKoin fails if a container is already running, which is why stopKoin comes just
        // before it.
        startKoin {
            // Registers this application as the Context that module definitions can ask the
            // container for.
            androidContext(this@QuanolioApplication)
            // The listed modules are loaded together; plus appends managerModule and then uiModule
            // to the end of the list.
            modules(
                listOf(
                    networkModule,
                    parsersModule,
                    rxModule,
                    repositoryModule,
                    authModule,
                    useCaseModule,
                    utilModule,
                    timeModule,
                    monitoringModule,
                    locationPermissionsModule,
                    scanningModule,
                    eventsAdapterModule,
                    navigatorModule,
                    cardsFactoryModule,
                    expandableListModule,
                    activitiesModule,
                    competitionsModule,
                    deeplinkModule,
                    shopsModule,
                    parkingInfoModule,
                    voucherModule,
                    conversationModule,
                    walletModule,
                    redemptionModule,
                    rewardsModule,
                    actionTriggersModule
                ) + managerModule + uiModule
            )
        }

        // The strategies are fetched after the container is started, so anything they resolve from
        // Koin is already registered.
        val strategies = AppStrategiesFactory.getInstance()
        // Each notification strategy is started with init and each tracking strategy with
        // initialize, in list order and notification strategies first.
        strategies.notificationStrategy.forEach { it.init() }
        strategies.trackingStrategy.forEach { it.initialize() }
    }

    companion object {
        @JvmStatic
        lateinit var appContext: Context
    }
}
