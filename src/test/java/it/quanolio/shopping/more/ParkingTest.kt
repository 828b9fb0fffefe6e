/*
 * Exercises the parking flows that two parking strategies open from MainActivity. Each test signs
 * up a fresh guest and launches the main screen. It then calls a strategy's goToParking and
 * launches the activity it starts. For Rollet parking, accepting a consent dialog makes the screen
 * load a WebViewFragment whose url_to_load argument carries user and refresh values. A second
 * opening shows no dialog because the backend already holds the consent. For parking info, a
 * licence plate entered in a bottom sheet must be stored on the backend as the guest's
 * LICENSE_PLATE demographic answer.
 */
package it.quanolio.shopping.more

import androidx.appcompat.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.parking.IParkingApi
import it.quanolio.shopping.factory.strategies.parking.ParkingInfoStrategy
import it.quanolio.shopping.factory.strategies.parking.RolletParking
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.parkinginfo.ParkingInfoActivity
import it.quanolio.shopping.ui.more.parking.RolletParkingActivity
import it.quanolio.shopping.ui.webview.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Rollet parking and the parking info's licence plate, opened by their parking strategies from the main screen. */
@RunWith(RobolectricTestRunner::class)
class ParkingTest {

    /**
     * Set in signedIn before each test; every helper and test starts its flow from this activity.
     */
    private lateinit var main: MainActivity

    @Before
    fun signedIn() {
        AppRun.freshInstall()
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        // A signed-in guest without demographics goes through that questionnaire to the main screen.
        main = AppRun.launch(Intent(AppRun.app, MainActivity::class.java).putExtra("SELECT_STARTING_TAB", R.id.tab_more))
    }

    private fun openParking(): RolletParkingActivity {
        RolletParking(R.string.parking).goToParking(main)
        // goToParking only starts an intent; launching it here is what creates the parking screen.
        return AppRun.launch(shadowOf(main).nextStartedActivity)
    }

    /**
     * Polls until the container holds a WebViewFragment with a url argument, so it also waits out
     * the consent and the token request before returning.
     */
    private fun pageUrl(parking: RolletParkingActivity): String = AppRun.waitFor {
        (parking.supportFragmentManager.findFragmentById(R.id.parking_fragment_container) as? WebViewFragment)
            ?.arguments?.getString("url_to_load")
    }

    @Test
    fun acceptingTheConsentGetsATokenAndOpensTheParkingPage() {
        val parking = openParking()
        val consent = AppRun.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val url = pageUrl(parking)
        // The url is the assertion message, so a failure prints the whole address; it must start
        // with the Rollet base URL and a user parameter with its prefix, and contain a refresh
        // parameter with its prefix.
        assertTrue(url, url.startsWith(main.getString(R.string.rollet_base_url) + "/?user=pa-") && "&refresh=pr-" in url)
        // The backend holds the consent: a token is now given without asking again.
        AppRun.get<IParkingApi>().getParkingToken().blockingGet()
    }

    @Test
    fun aGivenConsentIsNotAskedAgain() {
        val first = openParking()
        AppRun.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        pageUrl(first)
        // Clearing ShadowDialog's record means any dialog found after this must come from the
        // second opening.
        ShadowDialog.reset()
        // Waiting for the second screen's page url makes sure it got past the consent step before
        // the check for a dialog.
        pageUrl(openParking())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aLicencePlateRegisteredFromTheParkingInfoIsSaved() {
        // The same string resource is passed for both arguments; the test only relies on the
        // strategy starting ParkingInfoActivity.
        ParkingInfoStrategy(R.string.parking, R.string.parking).goToParking(main)
        val info = AppRun.launch<ParkingInfoActivity>(shadowOf(main).nextStartedActivity)
        val register = info.getString(R.string.register_license_plate)
        // The register entry is Compose text, so the test waits until composeTexts contains it
        // before tapping it.
        AppRun.waitFor { AppRun.composeTexts(info).takeIf { register in it } }
        AppRun.composeTap(info, register)
        // The field shows in the bottom sheet; the save button takes a value that passes its rule (2 to 10 characters).
        val sheet = AppRun.waitFor { (info.supportFragmentManager.findFragmentByTag("CompleteProfileModalDialog") as? DialogFragment)?.dialog }
        AppRun.waitFor { sheet.findViewById<EditText>(R.id.edit_text_string) }.setText("AB123CD")
        sheet.findViewById<View>(R.id.save_button).performClick()
        // The backend keeps demographic answers per guest, so the id comes from the app's
        // repository after sign-up.
        val guestId = AppRun.get<IGuestRepository>().localGuest!!.id
        // Saving is asynchronous, so waitFor polls the backend until a LICENSE_PLATE answer
        // appears, then compares it.
        assertEquals("AB123CD", AppRun.waitFor { AppRun.standIn.demographicAnswers(guestId)["LICENSE_PLATE"]?.asString })
    }
}
