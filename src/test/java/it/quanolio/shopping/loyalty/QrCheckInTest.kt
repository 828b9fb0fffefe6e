/*
 * Runs QR check-in end to end, from a code read into QRActivity to the screen that follows. scan()
 * launches the scanner from the main screen and feeds a code through the BarcodeScanning client.
 * It pushes each result into the activity's viewEvents, as a real camera frame would. The tests
 * check a daily code's success screen and the points saved for it. They also cover the last code
 * of a hunt, which opens the rewards screen, and an unknown code, which shows the server's
 * message.
 */
package it.quanolio.shopping.loyalty

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.celebration.screen.ActionRewardSuccessScreenActivity
import it.quanolio.shopping.ui.celebration.screen.QrSuccessScreenActivity
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** QR check-in from the scanner, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class QrCheckInTest {

    @Before
    fun signedIn() {
        AppRun.freshInstall()
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        // The scanner is given camera permission before any test opens it.
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.CAMERA)
    }

    /** Opens the scanner from the main screen (the "scan QR" entries start QRActivity) and lets it read [code]. */
    private fun scan(code: String): QRActivity {
        val main = AppRun.launch<MainActivity>(Intent(AppRun.app, MainActivity::class.java))
        main.startActivity(Intent(main, QRActivity::class.java))
        // The scanner is launched from the intent that main just recorded, so it runs as a started
        // activity.
        val qr = AppRun.launch<QRActivity>(shadowOf(main).nextStartedActivity)
        // The camera frame: the scanner stand-in reads the fed code, as the activity's analyzer does.
        BarcodeScanning.feedCode(code)
        val scanner = BarcodeScanning.getClient(BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build())
        // .result reads the task's value at once, so processing must already be complete at this
        // point. The 1x1 bitmap is only the image the client is handed.
        scanner.process(InputImage.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 0)).result
            .forEach { qr.viewEvents.onNext(QRViewEvents.QRCodeScanned(it)) }
        return qr
    }

    @Test
    fun scannedCodeEarnsItsPointsAndOpensTheSuccessScreen() {
        val qr = scan("QR-DAILY")
        val next = AppRun.waitFor { shadowOf(qr).nextStartedActivity }
        assertEquals(QrSuccessScreenActivity::class.java.name, next.component?.className)
        val success = AppRun.launch<QrSuccessScreenActivity>(next)
        // The first Compose text on the screen must be the heading.
        assertEquals("Well done!", AppRun.waitFor { AppRun.composeTexts(success).firstOrNull() })
        assertTrue(AppRun.composeTexts(success).containsAll(listOf("You earned 5 points.", "Close")))
        // The stand-in holds the QR action (type 1) with the code's points.
        val actions = AppRun.get<IGuestRepository>().refreshGuest().blockingGet().actions!!
        // Only type 1 actions are kept, and exactly one must exist, worth 5 points.
        assertEquals(listOf(5), actions.filter { it.actionType == 1 }.map { it.value })
    }

    @Test
    fun lastCodeOfTheHuntOpensItsRewardsSuccessScreen() {
        // The first two hunt codes are checked in through the API and awaited, so the scanned
        // third code is the hunt's last.
        listOf("QR-HUNT-A", "QR-HUNT-B").forEach { AppRun.get<ConsumerApi>().attemptQRCheckIn(QRCheckInRequest(it)).blockingGet() }
        val qr = scan("QR-HUNT-C")
        val success = AppRun.launch<ActionRewardSuccessScreenActivity>(AppRun.waitFor { shadowOf(qr).nextStartedActivity })
        // The wait ends when "Close" shows, meaning the screen content has loaded.
        val texts = AppRun.waitFor { AppRun.composeTexts(success).takeIf { "Close" in it } }
        assertTrue(texts.containsAll(listOf("Free coffee", "View prize")))
    }

    @Test
    fun unknownCodeShowsTheServersError() {
        val qr = scan("NOT-A-CODE")
        val status = AppRun.waitFor { qr.findViewById<View>(R.id.qr_status_panel).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("This code is not valid here.", qr.findViewById<TextView>(R.id.qr_status_text).text.toString())
        assertEquals(View.VISIBLE, status.visibility)
    }
}
