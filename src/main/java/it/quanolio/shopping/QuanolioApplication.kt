package it.quanolio.shopping

import android.app.Application
import android.content.Context
import it.quanolio.shopping.api.parser.parsersModule
import it.quanolio.shopping.di.cardsFactoryModule
import it.quanolio.shopping.di.demographicsModule
import it.quanolio.shopping.di.expandableListModule
import it.quanolio.shopping.di.monitoringModule
import it.quanolio.shopping.di.repositoryModule
import it.quanolio.shopping.di.rxModule
import it.quanolio.shopping.di.scanningModule
import it.quanolio.shopping.di.shopsModule
import it.quanolio.shopping.di.timeModule
import it.quanolio.shopping.manager.managerModule
import it.quanolio.shopping.ui.conversations.cache.conversationModule
import it.quanolio.shopping.ui.navigation.navigatorModule
import it.quanolio.shopping.ui.redemption.redemptionModule
import it.quanolio.shopping.ui.rewards.wallet.walletModule
import it.quanolio.shopping.ui.shops.shopposts.shopModule
import it.quanolio.shopping.ui.signup.singUpModule
import it.quanolio.shopping.ui.vouchers.details.content.voucherModule
import it.quanolio.shopping.util.events.eventsAdapterModule
import it.quanolio.shopping.util.SharedPrefs
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Process start: keeps the application context for the app's static helpers, opens the shared
 * preferences and starts Koin with every module of the app.
 */
class QuanolioApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        SharedPrefs.init(this)

        // Each application instance gets a fresh container (under Robolectric one process creates
        // an application per test).
        stopKoin()
        startKoin {
            androidContext(this@QuanolioApplication)
            modules(
                listOf(
                    parsersModule,
                    rxModule,
                    repositoryModule,
                    timeModule,
                    monitoringModule,
                    scanningModule,
                    eventsAdapterModule,
                    navigatorModule,
                    cardsFactoryModule,
                    expandableListModule,
                    shopsModule,
                    voucherModule,
                    conversationModule,
                    walletModule,
                    redemptionModule,
                    shopModule,
                    demographicsModule,
                    singUpModule
                ) + managerModule
            )
        }
    }

    companion object {
        @JvmStatic
        lateinit var appContext: Context
    }
}
