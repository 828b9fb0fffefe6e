package it.quanolio.shopping

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import it.quanolio.backend.BackendStandIn
import it.quanolio.shopping.api.IUrlProvider
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.SharedPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/**
 * Start-up through the launcher (SplashActivity) against the backend stand-in, and the main
 * screen's tab extras.
 */
@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    companion object {
        private lateinit var standIn: BackendStandIn

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            standIn = BackendStandIn.start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() = standIn.stop()
    }

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun freshInstall() {
        standIn.reset()
        // SharedPrefs keeps the first application's preferences; each test is a fresh install.
        SharedPrefs.setPrefsMock(PreferenceManager.getDefaultSharedPreferences(app))
        pointAppAt(standIn.url())
    }

    /** The stand-in runs on a free port: the app's URL provider gets that address. */
    private fun pointAppAt(url: String) = loadKoinModules(module {
        single<IUrlProvider> { object : IUrlProvider by UrlProvider(app) { override val baseUrl = url } }
    })

    @Test
    fun firstStartCreatesTheGuestOnTheBackendAndOpensTheWelcomeScreen() {
        val next = startSplash()
        assertEquals(RegistrationActivity::class.java.name, next.component?.className)
        val guest = get<IGuestRepository>(IGuestRepository::class.java).localGuest
        // The backend knows the guest the app stored (it answers 404 for an unknown guest id).
        get<IQuanolioApi>(IQuanolioApi::class.java)
            .guestsIdRelationshipsSubscriptionsPutSingle(guest!!.id, emptyList()).blockingGet()
    }

    @Test
    fun laterStartWithAGuestOpensTheMainScreenOnHome() {
        startSplash()
        val guestId = get<IGuestRepository>(IGuestRepository::class.java).localGuest!!.id
        val next = startSplash()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(guestId, get<IGuestRepository>(IGuestRepository::class.java).localGuest!!.id)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(R.id.tab_home, main.bottomNavigationView.selectedItemId)
    }

    @Test
    fun backendDownShowsTheRetryDialog() {
        pointAppAt("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals(
            app.getString(R.string.error_connection_try_again),
            dialog.findViewById<TextView>(android.R.id.message)?.text.toString()
        )
    }

    @Test
    fun selectTabOnceSelectsItsTabAlsoWhenTheScreenIsBroughtBack() {
        val main = Robolectric.buildActivity(MainActivity::class.java, tabOnce(R.id.tab_rewards)).setup()
        assertEquals(R.id.tab_rewards, main.get().bottomNavigationView.selectedItemId)
        main.newIntent(tabOnce(R.id.tab_shops))
        assertEquals(R.id.tab_shops, main.get().bottomNavigationView.selectedItemId)
    }

    private fun tabOnce(tab: Int) = Intent(app, MainActivity::class.java).putExtra("SELECT_TAB_ONCE", tab)

    /** Launches the app's launcher and returns the screen it opens once start-up is done. */
    private fun startSplash(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return waitFor { shadowOf(splash).nextStartedActivity }
    }

    /** Runs the main looper while the app's background requests complete. */
    private fun <T> waitFor(result: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("start-up did not get there")
    }
}
