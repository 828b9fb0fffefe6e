package it.quanolio.shopping

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/**
 * Start-up through the launcher (SplashActivity) against the backend stand-in, and the main
 * screen's tab extras.
 */
@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @Before
    fun freshInstall() = AppRun.freshInstall()

    private val app: Application = AppRun.app

    @Test
    fun firstStartCreatesTheGuestOnTheBackendAndOpensTheWelcomeScreen() {
        val next = AppRun.startApp()
        assertEquals(RegistrationActivity::class.java.name, next.component?.className)
        val guest = get<IGuestRepository>(IGuestRepository::class.java).localGuest
        // The backend knows the guest the app stored (it answers 404 for an unknown guest id).
        get<IQuanolioApi>(IQuanolioApi::class.java)
            .guestsIdRelationshipsSubscriptionsPutSingle(guest!!.id, emptyList()).blockingGet()
    }

    @Test
    fun laterStartWithAGuestOpensTheMainScreenOnHome() {
        AppRun.startApp()
        val guestId = get<IGuestRepository>(IGuestRepository::class.java).localGuest!!.id
        // The second launch must reuse the stored guest, checked by id below, instead of creating
        // another one.
        val next = AppRun.startApp()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(guestId, get<IGuestRepository>(IGuestRepository::class.java).localGuest!!.id)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(R.id.tab_home, main.bottomNavigationView.selectedItemId)
    }

    @Test
    fun backendDownShowsTheRetryDialog() {
        // ServerSocket(0) takes a free port and use closes it at once, so connections to that
        // address are refused.
        AppRun.pointAppAt("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = AppRun.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals(
            app.getString(R.string.error_connection_try_again),
            dialog.findViewById<TextView>(android.R.id.message)?.text.toString()
        )
    }

    @Test
    fun selectTabOnceSelectsItsTabAlsoWhenTheScreenIsBroughtBack() {
        val main = Robolectric.buildActivity(MainActivity::class.java, tabOnce(R.id.tab_rewards)).setup()
        assertEquals(R.id.tab_rewards, main.get().bottomNavigationView.selectedItemId)
        // newIntent delivers the second intent to the same running activity, covering a screen
        // brought back rather than created.
        main.newIntent(tabOnce(R.id.tab_shops))
        assertEquals(R.id.tab_shops, main.get().bottomNavigationView.selectedItemId)
    }

    private fun tabOnce(tab: Int) = Intent(app, MainActivity::class.java).putExtra("SELECT_TAB_ONCE", tab)
}
