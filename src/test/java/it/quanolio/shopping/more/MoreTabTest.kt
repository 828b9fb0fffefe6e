/*
 * Checks the More tab of MainActivity after a fresh install and start. Each test opens the main
 * screen with SELECT_STARTING_TAB set to the More tab and collects the options list's rows keyed
 * by their label text. It then clicks one row by its string resource. Signing out is checked both
 * in the app and directly against the backend. A signed-out guest must see sign in but not sign
 * out or profile settings. Support leads through a dialog to a mail intent.
 */
package it.quanolio.shopping.more

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** The More tab. */
@RunWith(RobolectricTestRunner::class)
class MoreTabTest {

    @Before
    fun start() {
        AppRun.freshInstall()
        AppRun.startApp()
    }

    private fun openMoreTab(): MainActivity {
        // The main screen, as the welcome screen's skip or the demographics questionnaire opens it.
        val main = AppRun.launch<MainActivity>(Intent(AppRun.app, MainActivity::class.java).putExtra("SELECT_STARTING_TAB", R.id.tab_more))
        // Idling the main looper runs the posted work, so the options list is bound before items
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun items(main: MainActivity): Map<CharSequence, android.view.View> {
        val list = main.findViewById<RecyclerView>(R.id.options_rv)
        // findViewHolderForAdapterPosition returns only bound rows, and !! fails the test on a row
        // that is not laid out; associateBy keeps the last row when two share a label.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .associateBy { it.findViewById<TextView>(R.id.listItemText).text }
    }

    @Test
    fun signOutEndsTheSessionOnTheBackend() {
        AppRun.signUpAndLogIn()
        // The session is read before signing out, so it can be sent to the backend afterwards.
        val session = AuthFacade.getSession()
        val main = openMoreTab()
        items(main).getValue(main.getString(R.string.sign_out)).performClick()

        // Sign-out ends by selecting the Rewards tab; waiting for that lets the sign-out work
        // complete before the checks.
        AppRun.waitFor { main.bottomNavigationView.selectedItemId.takeIf { it == R.id.tab_rewards } }
        assertFalse(AuthFacade.isLoggedIn())
        // The request bypasses the app and goes straight to the backend, built from its base URL
        // plus the API version string; a 401 for the old bearer token shows the server ended the
        // session.
        val me = URL(AppRun.standIn.url() + main.getString(R.string.QUANOLIO_BASE_URL_VERSION) + "guests/me").openConnection() as HttpURLConnection
        me.setRequestProperty("Authorization", "Bearer $session")
        assertEquals(401, me.responseCode)
    }

    @Test
    fun aSignedOutGuestIsOfferedSignInWhichOpensTheRewardsTab() {
        val main = openMoreTab()
        val shown = items(main)
        assertFalse(main.getString(R.string.sign_out) in shown || main.getString(R.string.profile_settings) in shown)
        shown.getValue(main.getString(R.string.sign_in)).performClick()
        // No wait is used here, so the click must switch the tab before it returns.
        assertEquals(R.id.tab_rewards, main.bottomNavigationView.selectedItemId)
    }

    @Test
    fun supportOpensAMailToTheMall() {
        val main = openMoreTab()
        items(main).getValue(main.getString(R.string.support_dialog_title)).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the dialog must start a SENDTO intent whose single recipient is the support
        // address.
        val mail = AppRun.waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("help@centro.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }
}
