package it.quanolio.shopping

import android.app.Application
import android.content.Context
import it.quanolio.shopping.api.parser.parsersModule
import it.quanolio.shopping.di.rxModule
import it.quanolio.shopping.manager.managerModule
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
                    rxModule
                ) + managerModule
            )
        }
    }

    companion object {
        @JvmStatic
        lateinit var appContext: Context
    }
}
